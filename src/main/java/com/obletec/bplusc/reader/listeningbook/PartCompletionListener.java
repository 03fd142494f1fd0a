/*
 * Handles the end of a player built on a partly downloaded file. It marks the part complete, then
 * schedules the final transfer if the download has finished, or else tries to move on to newly
 * downloaded data.
 */
package com.obletec.bplusc.reader.listeningbook;

import android.media.MediaPlayer;

import com.obletec.bplusc.util.Logger;

/**
 *
 * @ClassName: PartCompletionListener
 * @Description: part completion listener
 *
 */
class PartCompletionListener implements MediaPlayer.OnCompletionListener{
	final StreamingMediaPlayer streamingPlayer;

	PartCompletionListener(final StreamingMediaPlayer player){
		streamingPlayer = player;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		streamingPlayer.state = PlayState.PART_COMPLETE;

		if (streamingPlayer.downloadComplete) {
			streamingPlayer.scheduleTransfer();
		} else {
			Logger.warn("StreamingMediaPlayer", "transferBufferToMediaPlayerDuringDownloading  2");
			streamingPlayer.transferBufferToMediaPlayer();
		}
	}
}
