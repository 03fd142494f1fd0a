/*
 * Maps both pause and play requests to the same play-button action on the reader menu. Clicks are
 * debounced at 300 ms through the reader's shared timestamp and skipped entirely when no menu
 * exists.
 */
package com.obletec.bplusc.reader.localbook;

import com.obletec.bplusc.reader.ReaderButton;
import com.obletec.bplusc.reader.TtsActionListener;

import java.util.Date;

class TtsButtonListener implements TtsActionListener {
	final LocalBookReader reader;

	TtsButtonListener(LocalBookReader reader) {
		this.reader = reader;
	}

	@Override
	public void onPauseRequested() {
		if (reader.readerMenu != null) {
			long laststamp = reader.lastTtsClickTime;
			// The stamp is updated even for ignored clicks. So with clicks at 0, 250 and 500 ms,
			// only the first can act, because each gap is measured from the previous click.
			reader.lastTtsClickTime = new Date().getTime();
			// ignore clicks closer than 300 ms
			if (reader.lastTtsClickTime - laststamp > 300L) {
				reader.readerMenu.onVoiceSelected(ReaderButton.TTSPLAYBUTTON);
			}
		}
	}

	@Override
	public void onPlayRequested() {
		if (reader.readerMenu != null) {
			long laststamp = reader.lastTtsClickTime;
			reader.lastTtsClickTime = new Date().getTime();
			if (reader.lastTtsClickTime - laststamp > 300L) {
				reader.readerMenu.onVoiceSelected(ReaderButton.TTSPLAYBUTTON);
			}
		}
	}
}
