package com.obletec.bplusc.reader.ui.mainscreen;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * The main screen's pager: swiping between pages can be turned off, and tabs select pages
 * directly.
 */
public class CustomViewPager extends ViewPager
{
    private boolean swipeEnabled = true;

    public CustomViewPager(Context context)
    {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public void setSwipeEnabled(boolean enabled)
    {
        swipeEnabled = enabled;
    }

    /** Shows the page of a tab at once, without scrolling through the others. */
    public void setCurrentTab(int index)
    {
        // false jumps straight to the page, with no smooth scroll through the pages in between.
        setCurrentItem(index, false);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event)
    {
        // With swiping off the pager takes no touches from its children, so they still get taps
        // and scrolls.
        return swipeEnabled && super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        return swipeEnabled && super.onTouchEvent(event);
    }
}
