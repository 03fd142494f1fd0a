/*
 * Confirm button of the consume warning alert; dismisses only its own ConfirmDialog and never
 * touches LoginAlerts.handler.
 */
package com.obletec.bplusc.login;

import android.view.View;
import android.view.View.OnClickListener;

import com.obletec.bplusc.reader.ui.ConfirmDialog;

final class ConfirmDismissListener implements OnClickListener {
	final ConfirmDialog dialog;

	ConfirmDismissListener(ConfirmDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
