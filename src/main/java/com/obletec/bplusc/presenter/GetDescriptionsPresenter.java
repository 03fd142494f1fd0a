/*
 * Posts the getDescriptions result code with the loadCachedDocument payload to the handler as a
 * what=29 Message.
 */
package com.obletec.bplusc.presenter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

public class GetDescriptionsPresenter extends AbsPresenter{
	protected final String tag = "GetDescriptionsPresenter";
	public GetDescriptionsPresenter(Context context, Handler handler) {
		super(context, handler);
	}

	@Override
	public String getRequestName() {
		return "getDescriptions";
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
			// A non-numeric result throws here before any message is sent.
			msg.arg1 = Integer.valueOf(result);
			msg.obj = loadCachedDocument();
			msg.what = 29;
			handler.sendMessage(msg);
		} while (false);
	}
}
