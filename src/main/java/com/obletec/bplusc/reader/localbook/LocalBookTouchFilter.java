/*
 * Decides which view may take a touch: the page view only while no overlay is active, the overlay
 * view never, and any other view always. An active overlay therefore blocks touches on the page.
 */
package com.obletec.bplusc.reader.localbook;

import android.view.MotionEvent;
import android.view.View;

import com.neusoft.reader.ui.pageflip.TouchFilter;

class LocalBookTouchFilter implements TouchFilter {

    final LocalBookReader reader;

    LocalBookTouchFilter(LocalBookReader reader) {
        this.reader = reader;
    }

    @Override
    public boolean canHandleTouch(View view, MotionEvent event) {
        if (view == reader.pageView) {
            if ((reader.overlayView == null) || (!reader.overlayView.isActive()))
                return true;
            return false;
        } else if (view != reader.overlayView) {
            return true;
        }
        return false;
    }

}
