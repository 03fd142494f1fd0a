/*
 * Handles the end of the whole track. It resets state, marks playback finished and releases the
 * shared player, then broadcasts that playback is complete.
 */
package com.obletec.bplusc.reader.listeningbook;

import android.media.MediaPlayer;

/**
 *
 * @ClassName: PlaybackCompletionListener
 * @Description: playback completion listener
 *
 */
class PlaybackCompletionListener implements
		MediaPlayer.OnCompletionListener {

	final StreamingMediaPlayer streamingPlayer;

	PlaybackCompletionListener(StreamingMediaPlayer player){
		streamingPlayer = player;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		streamingPlayer.state = PlayState.UNINITIALIZED;

		streamingPlayer.finished = true;

		if (null != streamingPlayer.mediaPlayer) {
			streamingPlayer.mediaPlayer.stop();
			streamingPlayer.mediaPlayer.release();
			streamingPlayer.mediaPlayer = null;
		}

		// The action sent depends on whether ListeningBookActivity has an instance.
		if (null != ListeningBookActivity.getInstance()) {
			streamingPlayer.sendBroadcast("com.zensario.client.listeningbook.palyedcomplete");
		} else {
			streamingPlayer.sendBroadcast("com.zensario.client.listeningbook.servicepalyedcomplete");
		}
	}
}
