/*
 * Sends the inherited requests only when AndroidUtils reports the network type as exactly "WIFI";
 * otherwise each URL is skipped and reported as failed.
 */
package com.belratix.mandroid.send;

import android.content.Context;

import com.belratix.mandroid.itf.ThreadCallbackIterface;
import com.belratix.mandroid.tools.AndroidUtils;

/**
 * 仅在wifi时进行http触发
 * @filename WifiHttpTouchThread.java
 */
public class WifiHttpTouchThread extends HttpTouchThread{

	public WifiHttpTouchThread(Context context, String[] urls,
			ThreadCallbackIterface callback) {
		super(context, urls, callback);
	}

	@Override
	protected boolean canTouch() {
		return AndroidUtils.getNetworkType(this.context).equals("WIFI") ? true : false;
	}
}
