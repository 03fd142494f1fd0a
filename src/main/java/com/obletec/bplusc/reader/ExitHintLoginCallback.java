/*
 * After a login attempt, shows loading and resends the ReaderExitHint request only when login
 * succeeded and the stored action is 7; any other case does nothing.
 */
package com.obletec.bplusc.reader;

import com.obletec.bplusc.login.LoginCallback;

class ExitHintLoginCallback implements LoginCallback {
	final ReaderExitHint exitHint;
	final int action;
	ExitHintLoginCallback(ReaderExitHint mExitHint, int action) {
		exitHint = mExitHint;
		this.action = action;
	}

	@Override
	public void resendRequest(boolean isLoginSuccess) {
		if (isLoginSuccess && action == 7) {
            // resend request
            exitHint.showLoading();
            exitHint.sendRequest();
        }
	}

}
