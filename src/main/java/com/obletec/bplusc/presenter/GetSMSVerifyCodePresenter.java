/*
 * Posts only the getSMSVerifyCode result code to the handler as a what=33 Message, with no
 * payload.
 */
package com.obletec.bplusc.presenter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

public class GetSMSVerifyCodePresenter extends AbsPresenter{
	protected final String tag = "GetSMSVerifyCodePresenter";
	public GetSMSVerifyCodePresenter(Context context, Handler handler) {
		super(context, handler);
	}

	@Override
	public String getRequestName() {
		return "getSMSVerifyCode";
	}

	@Override
	public void onResult(String result, Bundle data) {
		// Clearing the handler when inactive makes the null check below skip sending.
		if (!active) {
			handler = null;
		}
		do {
			if (handler == null) {
				break;
			}
			if (result == null) {
				break;
			}
			Message msg = Message.obtain();
			// A non-numeric result throws before sending.
			msg.arg1 = Integer.valueOf(result);
			msg.what = 33;
			handler.sendMessage(msg);
		} while (false);
	}



}
