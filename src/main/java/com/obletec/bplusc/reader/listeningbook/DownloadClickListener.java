package com.obletec.bplusc.reader.listeningbook;

import android.view.View;

/**
 * The download button: shows the chapter list, where chapters are downloaded for listening
 * offline.
 */
class DownloadClickListener implements View.OnClickListener {

    final ListeningBookActivity activity;

    DownloadClickListener(ListeningBookActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startTrackOnEvent("list_click_download", "");
        // The event is tracked first; page 0 of the pager holds the chapter list.
        activity.viewPager.setCurrentItem(0);
    }
}
