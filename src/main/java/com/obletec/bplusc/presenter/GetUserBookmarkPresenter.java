/*
 * Forwards the "getUserBookmark" result as message 98, with the code in arg1 and the cached
 * document in obj, unless the presenter has gone inactive.
 */
package com.obletec.bplusc.presenter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

public class GetUserBookmarkPresenter extends AbsPresenter {

    public GetUserBookmarkPresenter(Context context, Handler handler) {
        super(context, handler);
    }

    @Override
    public void onResult(String resultCode, Bundle params) {
        // Clearing the handler when inactive makes the null check below skip the send, so a caller
        // that stopped listening gets no message.
        if (!active) {
            handler = null;
        }
        if (handler != null && resultCode != null) {
            Message msg = Message.obtain();
            msg.what = 98;
            msg.arg1 = Integer.valueOf(resultCode);
            msg.obj = loadCachedDocument();
            handler.sendMessage(msg);
        }
    }

    @Override
    protected String getRequestName() {
        return "getUserBookmark";
    }

}
