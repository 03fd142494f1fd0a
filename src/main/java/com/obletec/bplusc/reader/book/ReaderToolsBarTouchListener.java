/*
 * Consumes only ACTION_OUTSIDE events, which report touches outside the window; it returns false
 * for all other events, so the view's normal touch and click handling goes on.
 */
package com.obletec.bplusc.reader.book;

import android.view.MotionEvent;
import android.view.View;

class ReaderToolsBarTouchListener implements View.OnTouchListener {
    final ReaderToolsBar toolsBar;

    ReaderToolsBarTouchListener(ReaderToolsBar toolsBar) {
        this.toolsBar = toolsBar;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_OUTSIDE) {
            return true;
        }
        return false;
    }
}
