/*
 * When preparation finishes, marks the wrapper prepared and posts message 2 to its event handler.
 * A pending message 2 is dropped first, so only one start-and-seek runs. The flag is set even when
 * no handler is attached.
 */
package com.obletec.bplusc.reader.listeningbook;

import android.media.MediaPlayer;

class PreparedListener implements MediaPlayer.OnPreparedListener {

    final MediaPlayerWrapper owner;

    PreparedListener(MediaPlayerWrapper player) {
        owner = player;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        owner.prepared = true;
        if (owner.eventHandler != null) {
            owner.eventHandler.removeMessages(2);
            owner.eventHandler.sendMessage(owner.eventHandler.obtainMessage(2));
        }
    }
}
