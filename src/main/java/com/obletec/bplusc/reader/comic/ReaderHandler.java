/*
 * Passes each message to the reader's handleResult as arg1 in string form, what and obj, but drops
 * it once the reader is finishing.
 */
package com.obletec.bplusc.reader.comic;

import android.os.Handler;
import android.os.Message;

class ReaderHandler extends Handler {

	final ComicReader reader;

	ReaderHandler(ComicReader reader) {
		this.reader = reader;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		if (!reader.isFinishing()) {
			reader.handleResult(String.valueOf(msg.arg1), msg.what, msg.obj);
		}
	}
}
