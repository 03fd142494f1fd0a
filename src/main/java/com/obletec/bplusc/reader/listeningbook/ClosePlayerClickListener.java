package com.obletec.bplusc.reader.listeningbook;

import android.view.View;

/**
 * The next button of the mini player: goes on to the next chapter.
 */
class ClosePlayerClickListener implements View.OnClickListener {

    final MiniPlayerView view;

    ClosePlayerClickListener(MiniPlayerView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        // The tap moves on to the next chapter; nothing is closed here.
        view.playNextChapter();
    }
}
