/*
 * Retry callback that submits the security screen again only when the resend succeeded.
 */
package com.obletec.bplusc.layout;

import com.obletec.bplusc.login.LoginCallback;

class SecurityResendCallback implements LoginCallback {

	final WLanSetMySecurity activity;

	SecurityResendCallback(WLanSetMySecurity activity) {
		this.activity = activity;
	}

	@Override
	public void resendRequest(boolean success) {
        if(success) {
            this.activity.submit();
        }

	}
}
