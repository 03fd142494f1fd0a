package com.obletec.bplusc.reader.listeningbook;

import android.view.MotionEvent;
import android.view.View;

/**
 * A touch outside the bit rate popup closes it.
 */
class RatePopupTouchListener implements View.OnTouchListener {

    final ListeningBookActivity activity;

    RatePopupTouchListener(ListeningBookActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The rate button loses its selected look along with the popup.
        if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
            activity.ratePopup.dismiss();
            activity.rateButton.setSelected(false);
            return true;
        }
        // Other touches are left to the popup's own views.
        return false;
    }
}
