/*
 * Handles media player errors. When the media server dies, it releases the BookPlayer's current
 * wrapper, installs a fresh MediaPlayerWrapper, shows a toast and posts message 0, so the handler
 * marks the player unprepared and broadcasts the exception. Returning true marks that error as
 * handled. Other errors get a network toast and message 0 only when no listening-book activity is
 * alive. Every other path returns false, so MediaPlayer also calls the completion listener.
 */
package com.obletec.bplusc.reader.listeningbook;

import android.media.MediaPlayer;
import android.widget.Toast;

import com.obletec.bplusc.util.Logger;
import com.zensario.client.R;

class ErrorListener implements MediaPlayer.OnErrorListener {

    final MediaPlayerWrapper owner;

    ErrorListener(MediaPlayerWrapper player) {
        owner = player;
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        if (what == MediaPlayer.MEDIA_ERROR_SERVER_DIED) {
        	// The check is on this wrapper's media player, but the release goes to the wrapper
        	// BookPlayer currently holds.
        	if(owner.mediaPlayer != null) {
        	    owner.owner.player.release();
        	}
            // The replacement has no event handler and stays unprepared until play is called
            // again. Message 0 below still goes through this wrapper's handler.
            owner.owner.player = new MediaPlayerWrapper(owner.owner, owner.owner.context);
            if (owner.owner.context != null) {
                Toast.makeText(owner.owner.context, R.string.service_start_error_msg, Toast.LENGTH_SHORT).show();
            }
            if (owner.eventHandler != null) {
            	
                owner.eventHandler.sendMessage(owner.eventHandler.obtainMessage(0));
                
            }
            return true;
        } else if (!owner.owner.isActivityAlive()) {
            Logger.error("ListeningBook", "errorlistener");
            if (owner.owner.context != null) {
                Toast.makeText(owner.owner.context, R.string.network_error_hint, Toast.LENGTH_SHORT).show();
            }
            if (owner.eventHandler != null) {
                owner.eventHandler.sendMessage(owner.eventHandler.obtainMessage(0));
            }
            return false;
        } else {
            return false;
        }
    }
}
