/*
 * Click listener for the cancel button of the share confirmation dialog; it dismisses that
 * ConfirmDialog and does nothing else.
 */
package com.obletec.bplusc.reader.ui;

import android.view.View;

class CancelDialogListener implements View.OnClickListener {
	private final WeiboShareHandler handler;
	private final ConfirmDialog dialog;
	
	CancelDialogListener(WeiboShareHandler handler, ConfirmDialog dlg) {
		this.handler = handler;
		this.dialog = dlg;
	}
	
	public void onClick(View v) {
		dialog.dismiss();
	}
}
