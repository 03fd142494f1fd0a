/*
 * Posts the getContentInfo result code and the loadCachedDocument payload to the handler as a
 * what=76 Message.
 */
package com.obletec.bplusc.presenter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

public class GetContentInfoPresenter extends AbsPresenter {
    /**
     * When true, the result is still delivered after the presenter becomes inactive. It starts
     * false and is public for callers to set.
     */
    public boolean forceRefresh;
    public GetContentInfoPresenter(Context context, Handler handler) {
        super(context, handler);
        forceRefresh = false;
    }

    @Override
    public void onResult(String result, Bundle data) {
        // The handler is cleared only when both conditions hold together.
        if (!active && !forceRefresh) {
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
            msg.arg1 = Integer.parseInt(result);
		msg.obj = loadCachedDocument();
		msg.what = 76;
            handler.sendMessage(msg);
        } while (false);
    }

    @Override
    protected String getRequestName() {
        return "getContentInfo";
    }
}
