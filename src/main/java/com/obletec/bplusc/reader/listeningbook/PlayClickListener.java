package com.obletec.bplusc.reader.listeningbook;

import android.view.View;

/**
 * The play button: pauses what plays, plays what is paused.
 */
class PlayClickListener implements View.OnClickListener {

    final ListeningBookActivity activity;

    PlayClickListener(ListeningBookActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        PlayerEngine player = activity.getPlayerManager();
        // Without a player the tap does nothing, and no event is tracked either.
        if (player == null) {
            return;
        }
        // The tracked event names the action this tap takes, and it is sent before that action
        // runs.
        if (player.isPlaying()) {
            activity.startTrackOnEvent("list_click_pause", "");
            player.pause();
        } else {
            activity.startTrackOnEvent("list_click_play", "");
            player.play();
        }
    }
}
