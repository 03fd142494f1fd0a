/*
 * Receives replies to the share report from reportShareResult, ignoring them once the activity has
 * finished, and passes their arg1 code to handleErrorCode as text.
 */
package com.zensario.client.wxapi;

import android.os.Handler;
import android.os.Message;

class WXEntryUiHandler extends Handler {
	
	final WXEntryActivity activity;
	
	WXEntryUiHandler(WXEntryActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		if( msg == null || activity.finished ){
			return ;
		}
		String errorCode = String.valueOf(msg.arg1);
		activity.handleErrorCode(errorCode);
	}

}
