package com.obletec.bplusc.recentlyread;

import android.view.MotionEvent;
import android.view.View;

/**
 * The left part of the block is marked while a finger is on it.
 */
class LeftTouchListener implements View.OnTouchListener
{
    final RecentlyReadBlock block;

    LeftTouchListener(RecentlyReadBlock block)
    {
        this.block = block;
    }

    public boolean onTouch(View view, MotionEvent event)
    {
        // Returning false leaves the event to the click listeners; the first event after the down
        // clears the mark.
        block.leftClickArea.setPressed(event.getAction() == MotionEvent.ACTION_DOWN);
        return false;
    }
}
