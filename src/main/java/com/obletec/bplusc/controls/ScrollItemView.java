package com.obletec.bplusc.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * One tab title of a TabScrollLayout.
 */
public class ScrollItemView extends TextView
{
    public ScrollItemView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }
}
