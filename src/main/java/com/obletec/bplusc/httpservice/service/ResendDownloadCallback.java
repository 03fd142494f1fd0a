/*
 * Login callback that, on a successful login, resends the holder's saved request through its
 * target's requestSender.
 */
package com.obletec.bplusc.httpservice.service;

import com.obletec.bplusc.login.LoginCallback;

class ResendDownloadCallback implements LoginCallback {
	final ResendTask holder;
	ResendDownloadCallback(ResendTask holder) {
		this.holder = holder;
	}
	
	public void resendRequest(final boolean req) {
		if (req) {
			this.holder.target.requestSender.send(this.holder.request);
		}
	}
	
}
