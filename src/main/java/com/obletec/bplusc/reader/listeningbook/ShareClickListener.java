/*
 * Click handler for the share icon: it records a tracking event, then asks the activity to show
 * its share dialog.
 */
package com.obletec.bplusc.reader.listeningbook;

import android.view.View;

class ShareClickListener implements View.OnClickListener {

    final ListeningBookActivity activity;

    ShareClickListener(ListeningBookActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startTrackOnEvent("image_click_shaIcon", ""); // 点击分享打点
        activity.showShareDialog();
    }

}
