/*
 * On click, dismisses its ConfirmDialog, then writes the bind-number flag as true to
 * PreferenceStore and commits the change.
 */
package com.obletec.bplusc.reader.ui;

import android.view.View;

import com.obletec.bplusc.prefs.PreferenceStore;

class ConfirmUnbindListener implements View.OnClickListener {
	private final UserInfoManagement management;
	private final ConfirmDialog dialog;
	
	ConfirmUnbindListener(UserInfoManagement management, ConfirmDialog dlg) {
		this.management = management;
		this.dialog = dlg;
	}
	
	public void onClick(View v) {
		dialog.dismiss();
		PreferenceStore.setBindNumber(true);
		PreferenceStore.commit();
	}
}
