package com.obletec.bplusc.reader.listeningbook;

/**
 *
 * @ClassName: DownloadCompleteTask
 * @Description: download complete task
 *
 */
class DownloadCompleteTask implements Runnable{

	final StreamingMediaPlayer streamingPlayer;

	/**
	 * constructor
	 * @param player The streaming player instance
	 */
	DownloadCompleteTask(final StreamingMediaPlayer player){
		streamingPlayer = player;
	}

	@Override
	public void run() {
		// Used when the download finishes before playback starts. The player is built from the
		// complete file.
		streamingPlayer.startMediaPlayer();
	}
}
