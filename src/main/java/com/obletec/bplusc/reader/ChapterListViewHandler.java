/*
 * Passes arg1 as a string, what and obj to owner.handleResult, and prints any exception it throws.
 */
package com.obletec.bplusc.reader;

import android.os.Handler;
import android.os.Message;

class ChapterListViewHandler extends Handler {
	final ChapterListView owner;

	ChapterListViewHandler(ChapterListView owner) {
		this.owner = owner;
	}

	@Override
	public void handleMessage(Message msg) {
		try {
			owner.handleResult(String.valueOf(msg.arg1),
					msg.what, msg.obj);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
