/*
 * Turns the "authenticate4" reply into a handler message: when the presenter is active and a code
 * arrived, it posts what 16 with the numeric code in arg1 and the response file path in obj.
 */
package com.obletec.bplusc.presenter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

public class Authenticate4Presenter extends AbsPresenter {

    public Authenticate4Presenter(Context context, Handler handler) {
        super(context, handler);
    }

    @Override
    public void onResult(String resultCode, Bundle params) {
        // An inactive presenter clears its handler, so the check below fails and nothing is
        // posted.
        if (!active) {
            handler = null;
        }

        if (handler != null && resultCode != null) {
            Message msg = Message.obtain();
            // 将服务器返回的消息号设置成响应消息号
            msg.what = 16;
            msg.arg1 = Integer.valueOf(resultCode);
            msg.obj = getResponseFilePath();
            handler.sendMessage(msg);
        }
    }

    @Override
    protected String getRequestName() {
        return "authenticate4";
    }

}
