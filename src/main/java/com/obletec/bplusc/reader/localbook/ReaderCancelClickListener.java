/*
 * Click handler for a confirm dialog's cancel button. It calls startTts(false), closes the dialog,
 * and then clears the reader's isTtsActive flag, so the flag is false once the click has been
 * handled.
 */
package com.obletec.bplusc.reader.localbook;

import android.view.View;

import com.obletec.bplusc.reader.ui.ConfirmDialog;

class ReaderCancelClickListener implements View.OnClickListener {
	final LocalBookReader reader;
	final ConfirmDialog dialog;
	
	ReaderCancelClickListener(LocalBookReader reader, ConfirmDialog dialog) {
		this.reader = reader;
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(View view) {
		reader.startTts(false);
		dialog.dismiss();
		reader.isTtsActive = false;
	}
}
