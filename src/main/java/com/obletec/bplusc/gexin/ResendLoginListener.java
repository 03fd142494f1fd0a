/*
 * After a successful login from the error dialog, restarts push through the PushManager singleton;
 * a failed login does nothing.
 */
package com.obletec.bplusc.gexin;

import com.obletec.bplusc.login.LoginCallback;

class ResendLoginListener implements LoginCallback {
	final PushManager outer;

	ResendLoginListener(PushManager owner) {
		this.outer = owner;
	}

	@Override
	public void resendRequest(boolean success) {
		if (success) {
			PushManager.getInstance(outer.context).start();
		}
	}

}
