/*
 * Touch listener that consumes only ACTION_OUTSIDE events and returns false for every other event,
 * leaving it unhandled.
 */
package com.obletec.bplusc.reader.paper;

import android.view.MotionEvent;
import android.view.View;

class PaperToolsBarTouchListener implements View.OnTouchListener {

    private final PaperToolsBar toolsBar;

    PaperToolsBarTouchListener(PaperToolsBar bar) {
        this.toolsBar = bar;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return event.getAction() == MotionEvent.ACTION_OUTSIDE;
    }
}
