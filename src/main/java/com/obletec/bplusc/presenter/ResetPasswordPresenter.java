/*
 * While the presenter is active, posts message 120 carrying the numeric "resetPassword" result
 * code in arg1; otherwise it only clears the handler.
 */
package com.obletec.bplusc.presenter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

/**
 * 重置密码接口
 * 
 */
public class ResetPasswordPresenter extends AbsPresenter {

    public ResetPasswordPresenter(Context context, Handler handler) {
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
            // what 120 identifies this reply: for example, code "0" arrives as what 120, arg1 0,
            // with no obj.
            msg.what = 120;
            // 将消息发送到指定的参与方
            handler.sendMessage(msg);
        }
    }

    @Override
    protected String getRequestName() {
        return "resetPassword";
    }
}
