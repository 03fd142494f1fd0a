/*
 * Offline button of the platform-upgrade alert: dismisses its own dialog first, then sends message
 * 1 to LoginAlerts.handler when one was set.
 */
package com.obletec.bplusc.login;

import android.view.View;
import android.view.View.OnClickListener;

import com.obletec.bplusc.reader.ui.ConfirmDialog;

/**
 * 弹出框的点击事件（跳转到离线阅读）
 */
final class OfflineClickListener implements OnClickListener {
	final ConfirmDialog dialog;

	OfflineClickListener(ConfirmDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
		if (LoginAlerts.handler != null) {
			LoginAlerts.handler
					.sendEmptyMessage(1);
		}
	}
}
