package com.obletec.bplusc.gexin;

import com.obletec.bplusc.login.LoginCallback;

/**
 * Login callback for a 7071 reply to a recommend request: once the login succeeds the kept
 * message is requested again; on failure nothing happens.
 */
class ResendCommandListener implements LoginCallback {
	final PushManager outer;

	ResendCommandListener(PushManager owner) {
		this.outer = owner;
	}

	@Override
	public void resendRequest(boolean success) {
		// The message is read when the callback runs, so one replaced in the meantime is the one
		// sent again.
		if (success && outer.message != null) {
			outer.requestMessage(outer.message);
		}
	}
}
