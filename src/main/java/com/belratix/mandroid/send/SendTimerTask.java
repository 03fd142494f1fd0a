/*
 * Timer task that, on each tick, flushes stored behavior data marked PER_TIME through
 * BehSendThread's static sendHandle, but only when OfflineDataCache reports saved data.
 */
package com.belratix.mandroid.send;

import com.belratix.mandroid.handle.OfflineDataCache;

import java.util.TimerTask;

class SendTimerTask extends TimerTask {

	final BehSendThread owner;

	SendTimerTask(BehSendThread timerThread) {

		owner = timerThread;
	}

	public void run() {

		if (OfflineDataCache.isDataSaved()) {

			// 触发发送逻辑
			BehSendThread.sendHandle.sendOfflineData(
					"PER_TIME", true);
		}
	}
}
