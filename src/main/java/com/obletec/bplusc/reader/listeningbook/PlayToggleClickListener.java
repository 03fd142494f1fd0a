package com.obletec.bplusc.reader.listeningbook;

import android.view.View;

/**
 * The play button of the mini player: pauses what plays, plays what is paused.
 */
class PlayToggleClickListener implements View.OnClickListener {

    final MiniPlayerView view;

    PlayToggleClickListener(MiniPlayerView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        PlayerEngine player = view.getPlayer();
        if (player.isPlaying()) {
            player.pause();
        } else {
            player.play();
        }
        // The button is redrawn right after the toggle, so it shows the player's new state.
        view.refreshState();
    }
}
