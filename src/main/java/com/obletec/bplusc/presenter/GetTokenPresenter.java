/*
 * Posts the "getToken" result as message 18, carrying the parsed result code in arg1 and the
 * cached response document in obj.
 */
package com.obletec.bplusc.presenter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

public class GetTokenPresenter extends AbsPresenter {

    public GetTokenPresenter(Context context, Handler handler) {
        super(context, handler);
    }

    @Override
    public void onResult(String resultCode, Bundle params) {
        if (!active) {
            handler = null;
        }
        if (handler != null && resultCode != null) {
            Message msg = Message.obtain();
            msg.what = 18;
            // resultCode must be a decimal integer string such as "0"; otherwise Integer.valueOf
            // throws NumberFormatException before anything is sent.
            msg.arg1 = Integer.valueOf(resultCode);
            msg.obj = loadCachedDocument();
            handler.sendMessage(msg);
        }
    }

    @Override
    protected String getRequestName() {
        return "getToken";
    }

}
