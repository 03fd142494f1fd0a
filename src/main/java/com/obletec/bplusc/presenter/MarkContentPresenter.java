/*
 * Handles the "markContent" reply by posting message 65 with the numeric code in arg1. The cached
 * response document is attached as obj only for codes "0" and "7102", so other codes reach the
 * handler without it.
 */
package com.obletec.bplusc.presenter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

public class MarkContentPresenter extends AbsPresenter {

    protected final String logTag = "MarkContentPresenter";

    public MarkContentPresenter(Context context, Handler handler) {
        super(context, handler);
    }

    @Override
    public void onResult(String resultCode, Bundle params) {
        if (!active) {
            handler = null;
        } else if (handler != null && resultCode != null) {
            // 创建消息对象
            Message msg = Message.obtain();
            // 将服务器返回的消息号设置成响应消息号
            msg.arg1 = Integer.valueOf(resultCode);
            msg.what = 65;
            // On digit strings equalsIgnoreCase acts like equals. For example, "7102" attaches the
            // document, while "7103" is sent with arg1 7103 and no obj.
            if (resultCode.equalsIgnoreCase("0")
                    || resultCode.equalsIgnoreCase("7102")) {
                msg.obj = loadCachedDocument();
            }
            // 将消息发送到指定的参与方
            handler.sendMessage(msg);
        }
    }

    @Override
    public String getRequestName() {
        return "markContent";
    }
}
