/*
 * Posts the getClientWelcomeInfo3 result code with the loadCachedDocument payload as a what=22
 * Message.
 */
package com.obletec.bplusc.presenter;

import android.os.Bundle;
import android.os.Message;

public class GetClientWelcomeInfo3Presenter extends AbsPresenter {

    /**
     * The context and handler passed up are null, so onResult sends nothing unless the handler
     * field is set before a result arrives.
     */
    protected GetClientWelcomeInfo3Presenter() {
        super(null, null);
    }

    @Override
    public String getRequestName() {
        return "getClientWelcomeInfo3";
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
            msg.arg1 = Integer.parseInt(result);
		msg.obj = loadCachedDocument();
		msg.what = 22;
            handler.sendMessage(msg);
        } while (false);
    }


}
