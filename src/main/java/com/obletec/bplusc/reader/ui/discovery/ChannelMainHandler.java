/*
 * Passes messages to the activity's dispatchChannelMessage only while its messageHandler is
 * non-null. Any exception thrown while dispatching is swallowed.
 */
package com.obletec.bplusc.reader.ui.discovery;

import android.os.Handler;
import android.os.Message;

/**
 * 本地消息处理
 */
class ChannelMainHandler extends Handler {
	final ChannelMainActivity activity;

	ChannelMainHandler(ChannelMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		if (this.activity.messageHandler != null) {
			try {
				this.activity.dispatchChannelMessage(msg);
			} catch (Exception e) {
			}
		}
	}
}
