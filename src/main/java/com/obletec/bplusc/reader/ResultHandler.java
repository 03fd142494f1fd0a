/*
 * Forwards each message to its task's handleResult, passing arg1 as a string tag, what as the
 * response code and obj as the data.
 */
package com.obletec.bplusc.reader;

import android.os.Handler;
import android.os.Message;

class ResultHandler extends Handler{
	final ChapterDownloadTask task;
	ResultHandler(ChapterDownloadTask task){
		super();
		this.task=task;
	}
	@Override
	public void handleMessage(Message message) {
		task.handleResult(String.valueOf(message.arg1), message.what,
				message.obj);
	}
}
