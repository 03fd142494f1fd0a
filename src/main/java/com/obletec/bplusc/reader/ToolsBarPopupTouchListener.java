package com.obletec.bplusc.reader;

import android.view.MotionEvent;
import android.view.View;

/**
 * A touch outside the tools bar's popup closes every open menu and is consumed.
 */
class ToolsBarPopupTouchListener implements View.OnTouchListener
{
    final ToolsBar toolsBar;

    ToolsBarPopupTouchListener(ToolsBar toolsBar)
    {
        this.toolsBar = toolsBar;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        // Other touches return false so the popup's own views still receive them.
        if (event.getAction() == MotionEvent.ACTION_OUTSIDE)
        {
            toolsBar.dismissAll();
            return true;
        }
        return false;
    }
}
