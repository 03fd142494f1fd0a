/*
 * Turns play and pause requests into the TTSPLAYBUTTON action on mTtsCallback. A request that
 * comes within 300 ms of the previous one is dropped, and pause also clears the listening-book
 * flag first.
 */
package com.obletec.bplusc.reader.book;

import com.obletec.bplusc.reader.ReaderButton;
import com.obletec.bplusc.reader.TtsActionListener;

import java.util.Date;

class TtsPlayButtonListener implements TtsActionListener {
	final BookReader reader;

	TtsPlayButtonListener(BookReader r) {
		reader = r;
	}

	@Override
	public void onPlayRequested() {
		if(reader.mTtsCallback != null) {
			long iLastSave = reader.lastSaveTime;
			reader.lastSaveTime = new Date().getTime();
			// lastSaveTime is updated even when a request is dropped. So a tap at 1000 ms after
			// one at 800 ms is dropped (200 ms apart), and a further tap at 1250 ms is dropped too
			// (250 ms after 1000).
			if((reader.lastSaveTime-iLastSave) > 300){
				reader.mTtsCallback.onVoiceSelected(ReaderButton.TTSPLAYBUTTON);
			}
		}
	}

	@Override
	public void onPauseRequested() {
		if(reader.mTtsCallback != null) {
			reader.setListeningBookFlag(false);
			long iLastSave = reader.lastSaveTime;
			reader.lastSaveTime = new Date().getTime();
			if((reader.lastSaveTime-iLastSave) > 300){
				reader.mTtsCallback.onVoiceSelected(ReaderButton.TTSPLAYBUTTON);
			}
		}
	}
}
