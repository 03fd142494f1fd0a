/*
 * Click listener that only dismisses its ConfirmDialog and leaves the ShareWeiboActivity it holds
 * open and unchanged.
 */
package com.obletec.bplusc.reader.ui;

import android.view.View;

class DismissDialogListener implements View.OnClickListener {
	private final ShareWeiboActivity activity;
	private final ConfirmDialog dialog;
	
	DismissDialogListener(ShareWeiboActivity share, ConfirmDialog dlg) {
		this.activity = share;
		this.dialog = dlg;
	}
	
	public void onClick(View v) {
		dialog.dismiss();
	}
}
