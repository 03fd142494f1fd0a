/*
 * After a reconnect attempt, repeats the request named by requestType: 3 requests part content and
 * then enqueues a request, 10 requests subscribe content, and other types do nothing. A failed
 * reconnect closes the reader.
 */
package com.obletec.bplusc.reader.comic;

import com.obletec.bplusc.login.LoginCallback;
import com.obletec.bplusc.util.Logger;

/** 重连监听器 */
class ReconnectListener implements LoginCallback {
	final ComicReader reader;

	final int requestType;

	ReconnectListener(ComicReader reader, int requestType) {
		this.reader = reader;
		this.requestType = requestType;
	}

	@Override
	public void resendRequest(boolean result) {
		Logger.debug("ComicReader", "isConnected = " + result);
		if (result) {
			if (requestType == 3) {
				reader.requestPartContent();
				reader.enqueueRequest();
			} else if (requestType == 10) {
				reader.requestSubscribeContent();
			}
		} else {
			reader.closeReader();
		}
	}
}
