/*
 * Polls AndroidUtils.readStatus every 400 ms and keeps the latest result in a static field that
 * getValue returns, starting from "N/A".
 */
package com.belratix.mandroid.monitor;

import android.content.Context;

import com.belratix.mandroid.tools.AndroidUtils;

/**
 * 状态轮询
 */
public class StatusPoller implements Runnable {
	private static String lastValue = "N/A";// 最近一次的轮询结果
	private static StatusPoller instance = null;
	private boolean started = false;
	private Context context;

	public StatusPoller(Context context) {
		this.context = context;
	}

	public static StatusPoller getInstance(Context context) {
		if (instance == null) {
			instance = new StatusPoller(context);
		}
		return instance;
	}

	public static String getValue() {
		return lastValue;
	}

	@Override
	public void run() {
		// The loop never ends, so run needs a thread of its own. The flag makes a later run of the
		// same instance return at once, and a null context starts nothing.
		if (started || (context == null)) {
			return;
		}
		started = true;
		while (true) {
			lastValue = AndroidUtils.readStatus(context);
			try {
				Thread.sleep(400);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
}
