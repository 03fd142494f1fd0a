/*
 * Starts the player that transferBufferToMediaPlayer rebuilt on the larger download file, sets
 * state to PLAYING and zeroes currentPosition, then closes and clears any open input stream.
 */
package com.obletec.bplusc.reader.listeningbook;

import android.media.MediaPlayer;

import com.obletec.bplusc.util.Logger;

import java.io.IOException;

/**
 *
 * @ClassName: TransferPreparedListener
 * @Description: transfer prepared listener
 *
 */
class TransferPreparedListener implements MediaPlayer.OnPreparedListener{

	final StreamingMediaPlayer streamingPlayer;

	TransferPreparedListener(final StreamingMediaPlayer player){
		streamingPlayer = player;
	}

	@Override
	public void onPrepared(MediaPlayer mp) {

		Logger.debug("StreamingMediaPlayer",
				"StreamingMediaPlayer. preparedListenerForTransfer...");
		// It acts on the shared mediaPlayer field, not on the mp argument, and does nothing if
		// that field is null.
		if (null != streamingPlayer.mediaPlayer) {

			streamingPlayer.state = PlayState.PLAYING;
			streamingPlayer.mediaPlayer.start();
			streamingPlayer.currentPosition = 0;
		} else {
			Logger.debug("StreamingMediaPlayer",
					"StreamingMediaPlayer. mMediaPlayer is null, should not come here!!!");
		}

		if (null != streamingPlayer.inputStream) {
			try {
				streamingPlayer.inputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			streamingPlayer.inputStream = null;
		}
	}

}
