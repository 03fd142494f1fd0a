/*
 * Login callback handed to ErrorDialogHelper; when relogin is true, it asks the share activity to
 * request the share URL again.
 */
package com.obletec.bplusc.reader.ui;

import com.obletec.bplusc.login.LoginCallback;

class LoginResendCallback implements LoginCallback {
	private final WeiboShareHandler handler;
	
	LoginResendCallback(WeiboShareHandler hander) {
		this.handler = hander;
	}
	
	public void resendRequest(boolean relogin) {
		if (relogin) {
			handler.activity.requestShareUrl();
		}
	}
}
