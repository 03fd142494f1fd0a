/*
 * Negative-button handler for the restore-defaults confirmation dialog; a click only dismisses the
 * dialog and leaves all settings as they were.
 */
package com.obletec.bplusc.settings;

import android.view.View;

import com.obletec.bplusc.reader.ui.ConfirmDialog;

class CancelDialogListener implements View.OnClickListener {
	final RestoreDefaultListener owner;
	final ConfirmDialog dialog;
	CancelDialogListener(RestoreDefaultListener restoredefaultlistener, ConfirmDialog confirmdialog) {
		super();
		owner = restoredefaultlistener;
		dialog = confirmdialog;
		
	}

	@Override
	public void onClick(View view) {
		dialog.dismiss();
	}
}
