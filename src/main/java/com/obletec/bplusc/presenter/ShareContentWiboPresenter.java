/*
 * Posts message 64 with the "shareContentWibo" result code in arg1 and no payload; an inactive
 * presenter only clears its handler.
 */
package com.obletec.bplusc.presenter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

public class ShareContentWiboPresenter extends AbsPresenter {

    protected final String logTag = "ShareContentWiboPresenter";

    public ShareContentWiboPresenter(Context context, Handler handler) {
        super(context, handler);
    }

    @Override
    public void onResult(String resultCode, Bundle params) {
        if (!active) {
            handler = null;
        } else if (handler != null && resultCode != null) {
            Message msg = Message.obtain();
            // parseInt yields a primitive int directly, e.g. "0" becomes arg1 0; a null code never
            // gets here because of the check above.
            msg.arg1 = Integer.parseInt(resultCode);
            msg.what = 64;
            handler.sendMessage(msg);
        }
    }

    @Override
    protected String getRequestName() {
        return "shareContentWibo";
    }
}
