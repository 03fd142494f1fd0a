package com.obletec.bplusc.reader.listeningbook;

import android.view.View;

/**
 * Plays the next chapter.
 */
class NextClickListener implements View.OnClickListener {

    final ListeningBookActivity activity;

    NextClickListener(ListeningBookActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The tap is tracked with an empty detail before the chapter changes.
        activity.startTrackOnEvent("list_click_nexChap", "");
        activity.playNextChapter();
    }
}
