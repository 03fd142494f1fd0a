package com.obletec.bplusc.reader;

import android.view.MotionEvent;
import android.view.View;

/**
 * Keeps touches on the page-flip layer from reaching the page below while the tools bar is up:
 * a tap there closes the open menus.
 */
class ToolsBarTouchBlocker implements View.OnTouchListener
{
    final ToolsBar toolsBar;

    ToolsBarTouchBlocker(ToolsBar toolsBar)
    {
        this.toolsBar = toolsBar;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        // Closing only on ACTION_UP closes once per tap; every event still returns true, so the
        // page never sees it.
        if (event.getAction() == MotionEvent.ACTION_UP)
        {
            toolsBar.dismissAll();
        }
        return true;
    }
}
