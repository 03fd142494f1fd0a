/*
 * Posts the getPresentBookInfo result code with the loadCachedDocument payload to the handler as a
 * what=73 Message.
 */
package com.obletec.bplusc.presenter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

public class GetPresentBookInfoPresenter extends AbsPresenter{
	protected final String tag = "GetPresentBookInfoPresenter";
	public GetPresentBookInfoPresenter(Context context, Handler handler) {
		super(context, handler);
	}

	@Override
	protected String getRequestName() {
		return "getPresentBookInfo";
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
			// A non-numeric result throws here before sending.
			msg.arg1 = Integer.parseInt(result);
			msg.obj = loadCachedDocument();
			msg.what = 73;
			handler.sendMessage(msg);
		} while (false);
	}
}
