/*
 * Posts the getFascicleList result code as a what=23 Message. The loadCachedDocument payload is
 * stored under "doc" in the caller's data Bundle, which becomes the message data.
 */
package com.obletec.bplusc.presenter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

public class GetFascicleListPresenter extends AbsPresenter {
    protected final String tag = "GetFascicleListPresenter";

    public GetFascicleListPresenter(Context context, Handler handler) {
        super(context, handler);
    }


    @Override
    public String getRequestName() {
        return "getFascicleList";
    }

    @Override
    public void onResult(String result, Bundle data) {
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
		// data must be non-null, because it is written into directly with no fallback to a fresh
		// Bundle.
		data.putSerializable("doc", loadCachedDocument());
		msg.setData(data);
        	msg.arg1 = Integer.valueOf(result);
        	msg.what = 23;
		handler.sendMessage(msg);
        } while (false);
    }
}
