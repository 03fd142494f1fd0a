/*
 * Recovers the streaming player from MediaPlayer errors, and every error first sets the state to
 * ERROR. A dead media server releases the player, posts code 4 (service error) and returns true,
 * so MediaPlayer calls no completion listener. Any other error with a live player either restarts
 * the download or rebuilds a player on the downloaded file. With no player it posts code 4.
 */
package com.obletec.bplusc.reader.listeningbook;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.PowerManager;

import com.obletec.bplusc.util.Logger;

class StreamingErrorListener implements MediaPlayer.OnErrorListener
{
	final StreamingMediaPlayer streamingPlayer;
	
	StreamingErrorListener(StreamingMediaPlayer streamingPlayer) {
		this.streamingPlayer = streamingPlayer;
	}
	
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra)
    {
    	streamingPlayer.state = PlayState.ERROR;
    	if(what == MediaPlayer.MEDIA_ERROR_SERVER_DIED ) {
    		if(streamingPlayer.mediaPlayer != null) {
    			streamingPlayer.mediaPlayer.release();
    			streamingPlayer.mediaPlayer = null;
    		}    		
    		if(streamingPlayer.eventHandler != null) {
    			// service error
    			streamingPlayer.eventHandler.sendEmptyMessage(4);
    		}
    		return true;
    	}
    	
        Logger.debug("StreamingMediaPlayer","StreamingMediaPlayer. errorlistener error occurs");
        
        if(streamingPlayer.mediaPlayer != null)
        {
        	// While downloading is unfinished, offset first grows by bufferCount and the download
        	// restarts there; for example, offset 0 plus bufferCount 4096 restarts at 4096.
        	if(!streamingPlayer.downloadComplete) { // download at same time.
        		// should restart download thread from here
    			streamingPlayer.offset += streamingPlayer.bufferCount;
    			streamingPlayer.mediaPlayer.release();
    			streamingPlayer.mediaPlayer = null;
    			streamingPlayer.restartDownloadAt(streamingPlayer.offset);
    		} else { // download complete.
    			streamingPlayer.mediaPlayer.release();
    			streamingPlayer.mediaPlayer = null;    			
    			streamingPlayer.tmpPlayer = streamingPlayer.createPlayer(streamingPlayer.downloader.getDownloadFile());
    			// The rebuilt player seeks to bufferCount and gets the same stream type, wake
    			// mode, prepared listener and part-completion listener as before.
    			streamingPlayer.tmpPlayer.seekTo(streamingPlayer.bufferCount);
    			streamingPlayer.mediaPlayer = streamingPlayer.tmpPlayer;
    			streamingPlayer.mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
    			streamingPlayer.mediaPlayer.setWakeMode(streamingPlayer.context, PowerManager.PARTIAL_WAKE_LOCK);
    			streamingPlayer.mediaPlayer.setOnPreparedListener(streamingPlayer.preparedListener);	
    			Logger.error("StreamingMediaPlayer", "completeListenerDuringPlaying 4");
    			streamingPlayer.mediaPlayer.setOnCompletionListener(streamingPlayer.partCompletionListener);
    		}      	
         	return false;
         }
        if(streamingPlayer.eventHandler != null) {
	        // service error
	        streamingPlayer.eventHandler.sendEmptyMessage(4);
        }
        
        Logger.debug("StreamingMediaPlayer","StreamingMediaPlayer. should not come here!!!!!!!");
        return false;   
    }
}
