/*
 * Stops and releases a MediaPlayer once playback completes, so that player instance cannot be used
 * again afterwards.
 */
package com.obletec.bplusc.shakelottery;

import android.media.MediaPlayer;

class PlayerCompletionListener implements MediaPlayer.OnCompletionListener {
    final ShakelotteryActivity activity;

    PlayerCompletionListener(ShakelotteryActivity parent) {
        activity = parent;
    }

    @Override
    public void onCompletion(MediaPlayer player) {
        player.stop();
        player.release();
    }
}
