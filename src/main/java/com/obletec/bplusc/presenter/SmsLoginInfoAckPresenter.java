/*
 * Posts message 116 with the numeric "smsLoginInfoAck" code in arg1. The active check, the handler
 * clear and the send all happen while holding this object's lock.
 */
package com.obletec.bplusc.presenter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

public class SmsLoginInfoAckPresenter extends AbsPresenter {

    public SmsLoginInfoAckPresenter(Context context, Handler handler) {
        super(context, handler);
    }

    @Override
    public void onResult(String resultCode, Bundle params) {
        // The lock makes concurrent onResult calls on this presenter run one at a time, and also
        // excludes other code synchronized on this instance.
        synchronized (this) {
            if (!active) {
                handler = null;
            } else if (handler != null && resultCode != null) {
                // 创建消息对象
                Message msg = Message.obtain();
                // 将服务器返回的消息号设置成响应消息号
                msg.what = 116;
                msg.arg1 = Integer.valueOf(resultCode);
                // 将消息发送到指定的参与方
                handler.sendMessage(msg);
            }
        }
    }

    @Override
    protected String getRequestName() {
        return "smsLoginInfoAck";
    }

}
