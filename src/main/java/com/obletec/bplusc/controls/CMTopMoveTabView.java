package com.obletec.bplusc.controls;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The tab row of a TabScrollLayout, scrolled a page (its own width) at a time.
 */
public class CMTopMoveTabView extends CMHScrollViews
{
    public CMTopMoveTabView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    /**
     * The page now shown.
     */
    public int getCurrentPage()
    {
        // With width 0 before layout, the page is 0 instead of a division by zero. For example,
        // width 480 and scrollX 700 give page 1.
        return getWidth() == 0 ? 0 : getScrollX() / getWidth();
    }
}
