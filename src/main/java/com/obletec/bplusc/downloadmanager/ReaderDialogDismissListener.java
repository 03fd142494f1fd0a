/*
 * Click handler for a ConfirmDialog button that only dismisses the dialog it was built with.
 */
package com.obletec.bplusc.downloadmanager;

import android.view.View;

import com.obletec.bplusc.reader.ui.ConfirmDialog;

class ReaderDialogDismissListener implements View.OnClickListener {
	ReaderDialogDismissListener(DMActivity activity, ConfirmDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}

	final ConfirmDialog dialog;
	final DMActivity activity;
}
