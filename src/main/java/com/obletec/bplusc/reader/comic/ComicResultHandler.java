/*
 * Passes presenter results to the reader's onPresenterResult unless the reader is destroyed. It
 * sends the status from arg1 as text, the what code and the message object.
 */
package com.obletec.bplusc.reader.comic;

import android.os.Handler;
import android.os.Message;

class ComicResultHandler extends Handler {
	final ComicReaderView reader;

	ComicResultHandler(ComicReaderView readerView) {
		this.reader = readerView;
	}

	@Override
	public void handleMessage(Message message) {
		super.handleMessage(message);
		if (!this.reader.destroyed) {
			String status = String.valueOf(message.arg1);
			int what = message.what;
			this.reader.onPresenterResult(status, what, message.obj);
		}
	}
}
