/*
 * Timer task for a page load that runs too long: posts message 1 to the client's timeout handler,
 * then cancels and purges the client's timer.
 */
package com.obletec.bplusc.reader.paper;

import android.os.Message;

import java.util.TimerTask;

class LoadTimeoutTask extends TimerTask {

	final ScrollWebViewClient	client;

	LoadTimeoutTask(ScrollWebViewClient client) {
		this.client = client;
	}

	@Override
	public void run() {
		Message msg = new Message();
		msg.what = 1;
		this.client.timeoutHandler.sendMessage(msg);
		this.client.timeoutTimer.cancel();
		this.client.timeoutTimer.purge();
	}
}
