/*
 * Copies each buffering percentage from the media player into the shared static
 * TimeFormatter.counter, which prepareAndPlay resets to 0 before every load.
 */
package com.obletec.bplusc.reader.listeningbook;

import android.media.MediaPlayer;

class BufferingListener implements MediaPlayer.OnBufferingUpdateListener {

    final MediaPlayerWrapper owner;

    BufferingListener(MediaPlayerWrapper player) {
        owner = player;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        TimeFormatter.counter = percent;
    }
}
