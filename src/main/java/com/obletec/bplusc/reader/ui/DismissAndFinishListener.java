/*
 * Click listener that dismisses its ConfirmDialog and then finishes the ShareWeiboActivity,
 * closing the share screen together with the dialog.
 */
package com.obletec.bplusc.reader.ui;

import android.view.View;

class DismissAndFinishListener implements View.OnClickListener {
	private final ShareWeiboActivity activity;
	private final ConfirmDialog dialog;
	
	DismissAndFinishListener(ShareWeiboActivity share, ConfirmDialog dlg) {
		this.activity = share;
		this.dialog = dlg;
	}
	
	public void onClick(View v) {
		dialog.dismiss();
		activity.finish();
	}
}
