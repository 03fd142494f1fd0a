package com.obletec.bplusc.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * The scrolling strip of a TabScrollLayout. TabScrollLayout clears the flags before it forwards an
 * event to the strip itself.
 */
public class CMHScrollViews extends HorizontalScrollView
{
    /**
     * Both flags start true, and setInterceptTouch and setHandleTouch change them.
     */
    protected boolean interceptTouch = true;

    protected boolean handleTouch = true;

    public CMHScrollViews(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public void setInterceptTouch(boolean intercept)
    {
        interceptTouch = intercept;
    }

    public void setHandleTouch(boolean handle)
    {
        handleTouch = handle;
    }
}
