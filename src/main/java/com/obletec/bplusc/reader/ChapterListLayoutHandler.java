/*
 * Passes each message to owner.dispatchAction with arg1 as a string key and obj as the payload;
 * does nothing while owner.handler is null.
 */
package com.obletec.bplusc.reader;

import android.os.Handler;
import android.os.Message;

/**
 * 章节列表请求结果的处理
 */
class ChapterListLayoutHandler extends Handler {
	final ChapterListLayoutForComicReader owner;

	ChapterListLayoutHandler(ChapterListLayoutForComicReader owner) {
		this.owner = owner;
	}

	@Override
	public void handleMessage(Message msg) {
		if (owner.handler != null) {
			owner.dispatchAction(String.valueOf(msg.arg1),
					msg.obj);
		}
	}
}
