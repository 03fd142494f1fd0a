/*
 * Touch listener for bottom-bar buttons that compares press and release events against the bar's
 * three fixed buttons and its highlighted button.
 */
package com.obletec.bplusc.reader.pdf.toolbar;

import android.view.MotionEvent;
import android.view.View;

class BottomBarTouchListener implements View.OnTouchListener{

    final BottomBar bottomBar;

    BottomBarTouchListener(BottomBar bar) {
        this.bottomBar = bar;
    }

    @Override
    public boolean onTouch(final View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (!v.equals(bottomBar.firstButton) && !v.equals(bottomBar.secondButton)
                    && !v.equals(bottomBar.thirdButton) && v.equals(bottomBar.highlightedButton)) {
            }
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (!v.equals(bottomBar.firstButton) && !v.equals(bottomBar.secondButton)
                    && !v.equals(bottomBar.thirdButton) && v.equals(bottomBar.highlightedButton)) {
            }
        }
        // Returning false leaves the event unconsumed, so the view's click listener still fires
        // for the same tap.
        return false;
    }
}
