/*
 * Quit button of the platform-upgrade alert: dismisses its own dialog, then calls
 * ErrorMessages.exitApplication, sending nothing to LoginAlerts.handler.
 */
package com.obletec.bplusc.login;

import android.view.View;
import android.view.View.OnClickListener;

import com.obletec.bplusc.reader.ui.ConfirmDialog;
import com.obletec.bplusc.util.ErrorMessages;

/**
 * 弹出框的点击事件（直接退出应用）
 */
final class DismissClickListener implements OnClickListener {
	final ConfirmDialog dialog;

	DismissClickListener(ConfirmDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
		ErrorMessages.exitApplication();
	}
}
