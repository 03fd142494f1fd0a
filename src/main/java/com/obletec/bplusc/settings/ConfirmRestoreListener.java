/*
 * Positive-button handler for the restore-defaults confirmation: it resets the system setting page
 * through the owning listener's page and then dismisses the dialog, so the reset runs before the
 * dialog closes.
 */
package com.obletec.bplusc.settings;

import android.view.View;

import com.obletec.bplusc.reader.ui.ConfirmDialog;

// 确定恢复为默认值
class ConfirmRestoreListener implements View.OnClickListener {
	final RestoreDefaultListener owner;
	final ConfirmDialog dialog;
	ConfirmRestoreListener(RestoreDefaultListener restoredefaultlistener, ConfirmDialog confirmdialog) {
		super();
		owner = restoredefaultlistener;
		dialog = confirmdialog;
		
	}

	@Override
	public void onClick(View view) {
		owner.page.restoreDefaultSettings();
		dialog.dismiss();
	}
}
