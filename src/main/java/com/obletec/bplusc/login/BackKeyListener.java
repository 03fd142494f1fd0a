/*
 * Back-key handler for a LoginDialog: on Back it cancels the pending login through LoginModel,
 * queues message 1 on the dialog's handler if present, closes the dialog and consumes the key.
 */
package com.obletec.bplusc.login;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * 监听手机的Back键
 */
class BackKeyListener implements DialogInterface.OnKeyListener {
	final LoginDialog dialog;

	BackKeyListener(LoginDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			LoginModel.getInstance(this.dialog.getHostContext()).cancelLogin();
			if (this.dialog.handler != null) {
				this.dialog.handler.sendEmptyMessage(1);
			}
			this.dialog.close();
			return true;
		} else {
			return false;
		}
	}
}
