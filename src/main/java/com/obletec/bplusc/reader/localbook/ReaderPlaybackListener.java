/*
 * On trigger, pauses reading aloud if it is running and marks the reader as paused by this
 * listener; otherwise it does nothing.
 */
package com.obletec.bplusc.reader.localbook;

import com.obletec.bplusc.reader.listeningbook.PlaybackObserver;

class ReaderPlaybackListener implements PlaybackObserver {
	final LocalBookReader reader;

	ReaderPlaybackListener(LocalBookReader reader) {
		this.reader = reader;
	}

	@Override
	public void onTriggered() {
		if (reader.readingAloud) {
			reader.pauseReading();
			reader.pausedByListener = true;
		}
	}
}
