package com.obletec.bplusc.reader.listeningbook;

import com.obletec.bplusc.util.Logger;

/**
 *
 * @ClassName: TransferBufferTask
 * @Description: transfer buffer task
 *
 */
class TransferBufferTask implements Runnable{

	final StreamingMediaPlayer streamingPlayer;

	/**
	 * constructor
	 * @param player The streaming player instance
	 */
	TransferBufferTask(final StreamingMediaPlayer player){
		streamingPlayer = player;
	}

	@Override
	public void run() {
		// Runs the transfer posted once 40960 bytes are buffered past the play point.
		Logger.warn("StreamingMediaPlayer", "transferBufferToMediaPlayerDuringDownloading  1");
		streamingPlayer.transferBufferToMediaPlayer();
	}
}
