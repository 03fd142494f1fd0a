/*
 * Click handler that only closes the ConfirmDialog it was given, leaving the reader screen open.
 */
package com.obletec.bplusc.reader;

import android.view.View;

import com.obletec.bplusc.reader.ui.ConfirmDialog;

class ExitHintDismissListener implements View.OnClickListener {

	final ReaderExitHint exitHint;
	final ConfirmDialog confirmDialog;
	ExitHintDismissListener(ReaderExitHint mReaderExitHint, ConfirmDialog mConfirmDialog) {
		exitHint = mReaderExitHint;
		confirmDialog = mConfirmDialog;
	}

	@Override
	public void onClick(View v) {
		confirmDialog.dismiss();
	}

}
