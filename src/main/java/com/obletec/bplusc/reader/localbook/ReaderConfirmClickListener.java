package com.obletec.bplusc.reader.localbook;

import android.view.View;

import com.obletec.bplusc.reader.ui.ConfirmDialog;

/**
 * Confirm button: stops TTS with the given keepState flag, then closes the dialog.
 */
class ReaderConfirmClickListener implements View.OnClickListener {
	final LocalBookReader reader;
	final boolean keepState;
	final ConfirmDialog dialog;
	
	ReaderConfirmClickListener(LocalBookReader paramLocalBookReader, boolean paramBoolean,
			ConfirmDialog dialog) {
		reader = paramLocalBookReader;
		keepState = paramBoolean;
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(View paramView) {
		reader.stopTts(keepState);
		dialog.dismiss();
	}
}
