package com.obletec.bplusc.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The title bar of a page: the title centred.
 */
public class CMTitleBar extends LinearLayout
{
    private final TextView titleView;

    public CMTitleBar(Context context)
    {
        this(context, null);
    }

    public CMTitleBar(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        // Centring the bar centres its only child, the title.
        setGravity(Gravity.CENTER);
        titleView = new TextView(context);
        // Scaled pixels, TextView's default unit, so the title follows the user's font size.
        titleView.setTextSize(18);
        addView(titleView);
    }

    public void setTitle(String title)
    {
        titleView.setText(title);
    }

    public void setTitleText(int resId)
    {
        titleView.setText(resId);
    }
}
