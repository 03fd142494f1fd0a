package com.obletec.bplusc.reader.listeningbook;

/**
 *
 * @ClassName: PlayStartTask
 * @Description: download play task
 *
 */
class PlayStartTask implements Runnable {

	/**
	 * Posted by StreamingMediaPlayer once 40960 bytes have been buffered, and runs on its handler.
	 */
	final StreamingMediaPlayer streamingPlayer;

	/**
	 * Constructor
	 * @param player The streaming player instance
	 */
	PlayStartTask(final StreamingMediaPlayer player) {
		streamingPlayer = player;
	}

	@Override
	public void run() {
		streamingPlayer.startMediaPlayer();
	}
}
