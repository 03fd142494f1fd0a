package com.obletec.bplusc.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

/**
 * The menu laid over a reader. A touch outside it while it is shown closes it.
 */
public class ReaderMenuView extends LinearLayout
{
    public ReaderMenuView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    /**
     * True when the touch was used to close the menu.
     */
    public boolean handleTouchEvent(MotionEvent event, Activity reader)
    {
        // Only a press while the menu is shown counts. Its y is compared with getTop and
        // getBottom, so a press beside the menu but within its height does not close it.
        if (getVisibility() == View.VISIBLE && event.getAction() == MotionEvent.ACTION_DOWN
                && (event.getY() < getTop() || event.getY() > getBottom()))
        {
            setVisibility(View.GONE);
            return true;
        }
        return false;
    }

    public void release()
    {
        removeAllViews();
    }
}
