/*
 * Click handler for a confirm dialog's confirm button. It stops text-to-speech, passing a
 * keepState flag fixed at construction, and then dismisses the dialog.
 */
package com.obletec.bplusc.reader.localbook;

import android.view.View;

import com.obletec.bplusc.reader.ui.ConfirmDialog;

class ReaderConfirmClickListener implements View.OnClickListener {
	final LocalBookReader reader;
	/**
	 * Set when the listener is built and handed unchanged to stopTts on every click.
	 */
	final boolean keepState;
	final ConfirmDialog dialog;
	
	ReaderConfirmClickListener(LocalBookReader reader, boolean keepState,
			ConfirmDialog dialog) {
		this.reader = reader;
		this.keepState = keepState;
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(View view) {
		reader.stopTts(keepState);
		dialog.dismiss();
	}
}
