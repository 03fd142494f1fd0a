/*
 * Login result callback: a successful login retries the product subscription request, and a failed
 * one closes the reader.
 */
package com.obletec.bplusc.reader.comic;

import com.obletec.bplusc.login.LoginCallback;

class ResendRequestListener implements LoginCallback {

	final ComicReader reader;

	ResendRequestListener(ComicReader reader) {
		this.reader = reader;
	}

	@Override
	public void resendRequest(boolean result) {
		if (result) {
			reader.requestSubscribeProduct();
		} else {
			reader.closeReader();
		}
	}
}
