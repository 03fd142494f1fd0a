/*
 * Login callback given to the error dialog for status 7071; its resendRequest ignores the login
 * flag and does nothing.
 */
package com.obletec.bplusc.reader.comic;

import com.obletec.bplusc.login.LoginCallback;

class LoginResendCallback implements LoginCallback {
	final ComicImageHandler handler;

	LoginResendCallback(ComicImageHandler imageHandler) {
		this.handler = imageHandler;
	}

	@Override
	public void resendRequest(boolean login) {
	}
}
