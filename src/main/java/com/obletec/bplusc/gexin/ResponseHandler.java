/*
 * Forwards each reply to the PushCallback, with arg1 as the result and what as the type. It then
 * quits the given looper, if any, which ends the blocking loop in requestToken.
 */
package com.obletec.bplusc.gexin;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * 网络请求回调
 *
 */
class ResponseHandler extends Handler {
	private PushCallback callback;
	private final Looper looper;
	final RecommendFetcher fetcher;
	
	public ResponseHandler (RecommendFetcher fetcher, PushCallback callback, Looper looper) {
		this.fetcher = fetcher;
		this.callback = callback;
		this.looper = looper;
	}
	
	@Override
	public void handleMessage(Message msg) {
		if (callback != null) {
			callback.onResult(msg.arg1, msg.what);
		}
		
		if (looper != null)
			looper.quit();
	}
}
