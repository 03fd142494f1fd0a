/*
 * Sends the "saveAOIToken" result code to the handler as what 100, in arg1 only.
 */
package com.obletec.bplusc.presenter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

public class SaveAoiTokenPresenter extends AbsPresenter {

    public SaveAoiTokenPresenter(Context context, Handler handler) {
        super(context, handler);
    }

    @Override
    public void onResult(String flag, Bundle bundle) {

        // Unlike most presenters here, this does not check active, so a result is delivered
        // whenever handler and flag are non-null.
        if (handler == null || flag == null)
            return;
        Message message = Message.obtain();
        message.what = 100;
        message.arg1 = Integer.valueOf(flag).intValue();
        handler.sendMessage(message);
    }

    @Override
    protected String getRequestName() {
        return "saveAOIToken";
    }
}
