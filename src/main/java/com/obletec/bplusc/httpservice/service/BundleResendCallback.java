/*
 * Login callback that, when login reports success, resends the saved Bundle through the owning
 * task's target bundleSender. It sends nothing if that sender or the bundle is null.
 */
package com.obletec.bplusc.httpservice.service;

import android.os.Bundle;

import com.obletec.bplusc.login.LoginCallback;

class BundleResendCallback implements LoginCallback {
	final BundleResendTask owner;
	final Bundle bundle;
	BundleResendCallback(BundleResendTask owner, Bundle bundle) {
		this.owner = owner;
		this.bundle = bundle;
	}

	public void resendRequest(boolean mark) {
		if (mark && this.owner.target.bundleSender != null && this.bundle != null) {
			this.owner.target.bundleSender.sendBundle(this.bundle);
		}
	}
}
