/*
 * Consumes touches that land outside the reader tools bar's window and lets every other touch pass
 * on to normal handling.
 */
package com.obletec.bplusc.reader.pdf.toolbar;

import android.view.MotionEvent;
import android.view.View;

class ReaderToolsTouchListener implements View.OnTouchListener{

    final ReaderToolsBar readerToolsBar;
    ReaderToolsTouchListener(ReaderToolsBar bar) {
        this.readerToolsBar = bar;
    }
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
            return true;
        } else {
            return false;
        }
    }
}
