/*
 * Relays player callbacks to the reader. Timer progress goes to the reading-aloud panel along with
 * the sleep timer, and play-state changes refresh the reader's state and controls.
 */
package com.obletec.bplusc.reader.localbook;

import com.obletec.bplusc.reader.listeningbook.ListeningBookEvent;
import com.obletec.bplusc.reader.listeningbook.PlayerCallback;

class ListeningBookListener implements PlayerCallback {
	final LocalBookReader reader;

	ListeningBookListener(LocalBookReader reader) {
		this.reader = reader;
	}

	@Override
	public void updateProgress(long duration) {
		// Progress is dropped when no reading-aloud panel exists.
		if (reader.ttsPanel != null) {
			reader.ttsPanel.updateTimerProgress(reader.sleepTimer, duration);
		}
	}

	@Override
	public void onPlayStateChanged(ListeningBookEvent event) {
		// The event's contents are not read. The reader re-reads its own state first, then updates
		// the controls.
		reader.refreshListeningState();
		reader.updatePlayControls();
	}
}
