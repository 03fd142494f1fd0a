/*
 * Runnable that swaps in a replacement media player and only then stops the downloader, passing
 * 31, and closes its output.
 */
package com.obletec.bplusc.reader.listeningbook;

import com.obletec.bplusc.util.Logger;

class DataFullyLoadedTask implements Runnable
{
	final StreamingMediaPlayer streamingPlayer;
	
	DataFullyLoadedTask(StreamingMediaPlayer streamingPlayer) {
		this.streamingPlayer = streamingPlayer;
	}
	
    @Override
    public void run()
    {
    	Logger.verbose("StreamingMediaPlayer","StreamingMediaPlayer. fireDataFullyLoaded...//..//");
    	streamingPlayer.replaceMediaPlayer();
    	streamingPlayer.downloader.stopDownloading(31);
		streamingPlayer.downloader.closeOutput();
    }

}
