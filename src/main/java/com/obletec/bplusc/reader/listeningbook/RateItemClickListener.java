package com.obletec.bplusc.reader.listeningbook;

import android.view.View;

/**
 * One of the bit rates in the popup: switches the stream to it.
 */
class RateItemClickListener implements View.OnClickListener {

    final ListeningBookActivity activity;
    final int index;

    RateItemClickListener(ListeningBookActivity activity, int index) {
        this.activity = activity;
        this.index = index;
    }

    @Override
    public void onClick(View v) {
        if (activity.ratePopup != null && activity.ratePopup.isShowing()) {
            activity.ratePopup.dismiss();
            activity.rateButton.setSelected(false);
        }
        if (index != activity.rateIndex) {
            activity.rateIndex = index;
            activity.switchRate();
            activity.highlightRateButton();
        }
    }
}
