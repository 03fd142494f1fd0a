package com.obletec.bplusc.reader.listeningbook;

import android.view.View;

/**
 * Plays the previous chapter.
 */
class PrevClickListener implements View.OnClickListener {

    final ListeningBookActivity activity;

    PrevClickListener(ListeningBookActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The event is tracked before the chapter change, whether or not a previous chapter
        // exists.
        activity.startTrackOnEvent("list_click_preChap", "");
        activity.playPreviousChapter();
    }
}
