/*
 * Hands a value to the shared OfflineDataCache for the given context, calling sendOfflineData with
 * true, and logs rather than rethrows any failure.
 */
package com.belratix.mandroid.send;

import android.content.Context;

import com.belratix.mandroid.handle.OfflineDataCache;
import com.belratix.mandroid.tools.DebugLog;

/**
 * 发送离线数据的线程
 * 
 * @filename SendOfflineThread.java
 */
public class SendOfflineThread implements Runnable{
	private Context context = null;
	private String value = "";

	public SendOfflineThread(Context context, String value) {
		try {
			this.context = context;
			this.value = value;
		} catch (Throwable e) {
			DebugLog.log(e.toString());
		}
	}

	@Override
	public void run() {
		try {
			DebugLog.log("enter SendOfflineThread");
			// The cache instance is looked up on this thread when run executes, not in the
			// constructor.
			OfflineDataCache.getInstance(context).sendOfflineData(value, true);
		} catch (Throwable e) {
			DebugLog.logWithError("SendOfflineThread异常", e);
		}
	}
}
