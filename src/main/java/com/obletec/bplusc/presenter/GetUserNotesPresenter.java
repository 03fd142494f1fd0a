/*
 * Sends the "getUserNotes" outcome to the handler as message 96 with the cached response document
 * and the numeric result code, dropping it when the presenter is inactive.
 */
package com.obletec.bplusc.presenter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

public class GetUserNotesPresenter extends AbsPresenter {

    public GetUserNotesPresenter(Context context, Handler handler) {
        super(context, handler);
    }

    @Override
    public void onResult(String resultCode, Bundle params) {
        if (!active) {
            handler = null;
        }

        if (handler != null && resultCode != null) {
            // 创建消息对象
            Message msg = Message.obtain();
            // 将服务器返回的消息设置成响应消息
            msg.obj = loadCachedDocument();
            // 将服务器返回的消息号设置成响应消息号
            msg.what = 96;
            // For example, a resultCode of "0" becomes arg1 0, while what 96 marks which request
            // the reply belongs to.
            msg.arg1 = Integer.valueOf(resultCode);
            // 将消息发送到指定的参与方
            handler.sendMessage(msg);
        }
    }

    @Override
    protected String getRequestName() {
        return "getUserNotes";
    }

}
