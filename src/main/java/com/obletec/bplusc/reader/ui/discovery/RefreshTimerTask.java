/*
 * Runs on the Timer's thread and posts a what=1 message to hotHandler, which handles it on its own
 * thread. It then cancels the owner's timer.
 */
package com.obletec.bplusc.reader.ui.discovery;

import android.os.Message;

import java.util.TimerTask;

class RefreshTimerTask extends TimerTask {
	final DiscoveryView owner;
	RefreshTimerTask(DiscoveryView discoveryView) {
        owner = discoveryView;
    }

    @Override
	public void run() {

		Message message = new Message();
		message.what = 1;
		owner.hotHandler.sendMessage(message);
		// Cancelling and purging the timer from inside run stops any later runs on it.
		if (owner.timer != null) {
			owner.timer.cancel();
			owner.timer.purge();
		}
	}
}
