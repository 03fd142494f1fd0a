/*
 * Handler that passes each message's arg1 to the security screen as a decimal string, so arg1 0
 * arrives as "0".
 */
package com.obletec.bplusc.layout;

import android.os.Handler;
import android.os.Message;

class SecurityHandler extends Handler {

	final WLanSetMySecurity activity;

	SecurityHandler(WLanSetMySecurity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message message) {
        this.activity.handleResult(String.valueOf(message.arg1));
        super.handleMessage(message);
	}
}
