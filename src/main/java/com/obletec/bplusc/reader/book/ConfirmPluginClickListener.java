/*
 * Confirm button of the voice-plugin dialog. It dismisses the dialog and, if a chapter is open and
 * first info has loaded, reloads the saved voice speed and applies the voice for the code it was
 * given.
 */
package com.obletec.bplusc.reader.book;

import android.view.View;

import com.obletec.bplusc.plugin.ReaderDownloadDialog;
import com.obletec.bplusc.prefs.PreferenceStore;

class ConfirmPluginClickListener implements View.OnClickListener {
	final BookReaderEventReceiver owner;

	final ReaderDownloadDialog dialog;

	/**
	 * Holds the plugin id passed in by BookReaderEventReceiver, which is used here as the voice
	 * code.
	 */
	final String contentId;

	ConfirmPluginClickListener(BookReaderEventReceiver o,
			ReaderDownloadDialog d, String c) {
		owner = o;
		dialog = d;
		contentId = c;
	}

	@Override
	public void onClick(View v) {
		if (dialog != null) {
			dialog.dismiss();
		}
		// instanceof is false when BookReader.instance is null, so nothing is applied once that
		// instance is gone.
		if (BookReader.instance instanceof BookReader) {
			if (owner.reader.currentChapter != null
					&& owner.reader.firstInfoLoaded) {
				owner.reader.voiceSpeed = PreferenceStore
						.getTtsVoiceSpeed();
				owner.reader.setVoiceByCode(contentId);
			}
		}
	}
}
