package com.obletec.bplusc.recentlyread;

import android.view.MotionEvent;
import android.view.View;

/**
 * The right part of the block is marked while a finger is on it.
 */
class EntryTouchListener implements View.OnTouchListener
{
    final RecentlyReadBlock block;

    EntryTouchListener(RecentlyReadBlock block)
    {
        this.block = block;
    }

    public boolean onTouch(View view, MotionEvent event)
    {
        // Marked only on ACTION_DOWN, so any later event, a move included, clears it. Returning
        // false lets the click still fire.
        block.rightClickArea.setPressed(event.getAction() == MotionEvent.ACTION_DOWN);
        return false;
    }
}
