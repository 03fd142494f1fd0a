/*
 * When a track ends, marks the owning BookPlayer as completed and posts message 1 to the wrapper's
 * event handler.
 */
package com.obletec.bplusc.reader.listeningbook;

import android.media.MediaPlayer;

class CompletionListener implements MediaPlayer.OnCompletionListener {

    final MediaPlayerWrapper owner;

    CompletionListener(MediaPlayerWrapper player) {
        owner = player;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // With no handler attached, the completion is ignored entirely, including the completed
        // flag.
        if (owner.eventHandler != null) {
            owner.owner.completed = true;
            // Dropping a queued completion first leaves at most one pending.
            owner.eventHandler.removeMessages(1);
            owner.eventHandler.sendMessage(owner.eventHandler.obtainMessage(1));
        }
    }
}
