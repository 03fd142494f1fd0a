/*
 * Posts the getPersonalLinkList result code with the loadCachedDocument payload to the handler as
 * a what=27 Message.
 */
package com.obletec.bplusc.presenter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

public class GetPersonalLinkListPresenter extends AbsPresenter {
    protected final String tag = "GetPersonalLinkListPresenter";

    public GetPersonalLinkListPresenter(Context context, Handler handler) {
        super(context, handler);
    }

    @Override
    protected String getRequestName() {
        return "getPersonalLinkList";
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
            // Integer.parseInt throws NumberFormatException for a non-numeric result, and then
            // nothing is sent.
            msg.arg1 = Integer.parseInt(result);
            msg.obj = loadCachedDocument();
            msg.what = 27;
            handler.sendMessage(msg);
        } while (false);
    }
}
