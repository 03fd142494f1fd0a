package com.obletec.bplusc.reader.listeningbook;

import android.view.View;

/**
 * The quality button: shows or hides the bit rates to choose from.
 */
class HqClickListener implements View.OnClickListener {

    final ListeningBookActivity activity;

    HqClickListener(ListeningBookActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The event is tracked on every tap, before the popup opens.
        activity.startTrackOnEvent("list_click_rate", "");
        activity.showRatePopup();
    }
}
