/*
 * Stops the rich reader's web view and routes the stop through the client's error path with code
 * 0, which shows the error page. It then hides the loading hint.
 */
package com.obletec.bplusc.reader.paper;

import android.os.Handler;
import android.os.Message;

class RichLoadTimeoutHandler extends Handler {

	final MnPaperRichReader	reader;

	RichLoadTimeoutHandler(MnPaperRichReader reader) {
		this.reader = reader;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		if (this.reader.webView != null) {
			this.reader.webView.stopLoading();
			if (this.reader.webViewClient != null) {
				this.reader.webViewClient.onReceivedError(this.reader.webView, 0, null, null);
			}
		}
		this.reader.hideLoadingHint();
	}
}
