package com.obletec.bplusc.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.obletec.bplusc.util.StringUtils;

/**
 * A text view for server text: markup tags and entities are taken out.
 */
public class CMTextView extends TextView
{
    public CMTextView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public void setContent(String content)
    {
        // Tags are removed before entities are decoded, so "&lt;b&gt;" survives as the text "<b>".
        setText(StringUtils.decodeEntities(StringUtils.filterTags(content)));
    }
}
