/*
 * Cancel button of the voice-plugin dialog built by BookReaderEventReceiver. It only dismisses the
 * dialog, skips a null one, and changes no reader state.
 */
package com.obletec.bplusc.reader.book;

import android.view.View;

import com.obletec.bplusc.plugin.ReaderDownloadDialog;

class DismissDialogListener implements View.OnClickListener {
	final BookReaderEventReceiver owner;

	final ReaderDownloadDialog dialog;

	DismissDialogListener(BookReaderEventReceiver o, ReaderDownloadDialog d) {
		owner = o;
		dialog = d;
	}

	@Override
	public void onClick(View v) {
		if (dialog != null) {
			dialog.dismiss();
		}
	}
}
