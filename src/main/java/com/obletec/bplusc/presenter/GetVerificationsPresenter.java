/*
 * Passes the "getVerifications" result straight back to the handler. arg1 is the numeric code and
 * obj is the Bundle received by onResult; what is not set here.
 */
package com.obletec.bplusc.presenter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

public class GetVerificationsPresenter extends AbsPresenter {

    public GetVerificationsPresenter(Context context, Handler handler) {
        super(context, handler);
    }

    @Override
    public void onResult(String resultCode, Bundle params) {
        if (!active) {
            handler = null;
        }

        if (handler != null && resultCode != null) {

            Message msg = Message.obtain();
            msg.arg1 = Integer.valueOf(resultCode);
            // The receiver gets the same Bundle object that was passed to onResult, not a new one.
            msg.obj = params;
            handler.sendMessage(msg);
        }
    }

    @Override
    protected String getRequestName() {
        return "getVerifications";
    }
}
