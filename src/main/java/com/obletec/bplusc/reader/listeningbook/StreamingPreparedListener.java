/*
 * Starts playback when preparation finishes: if the streaming player still holds a player, it
 * moves to PLAYING, starts that player and broadcasts the begin-play action.
 */
package com.obletec.bplusc.reader.listeningbook;

import android.media.MediaPlayer;

import com.obletec.bplusc.util.Logger;

class StreamingPreparedListener implements MediaPlayer.OnPreparedListener
{
	final StreamingMediaPlayer streamingPlayer;
	
	StreamingPreparedListener(StreamingMediaPlayer streamingPlayer) {
		this.streamingPlayer = streamingPlayer;
	}
	
    /** Called when the data source is ready for playback. */
    @Override
    public void onPrepared(MediaPlayer mp)
    {
    	Logger.debug("StreamingMediaPlayer","StreamingMediaPlayer. preparedListener for complete...");
        // The argument is ignored and the field's player is started instead; nothing happens when
        // the field is null, for example after an error has released it.
        if(streamingPlayer.mediaPlayer != null)
        { 
        	Logger.error("StreamingMediaPlayer", "start playing");
        	streamingPlayer.state = PlayState.PLAYING;
        	streamingPlayer.mediaPlayer.start();
        	streamingPlayer.sendBroadcast("com.zensario.client.listeningbook.beginplay");
        }           
    }
}
