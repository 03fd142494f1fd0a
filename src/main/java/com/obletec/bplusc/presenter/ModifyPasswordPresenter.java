/*
 * Reports the "modifyPassword" outcome to the handler as a message whose only data is the numeric
 * result code in arg1; what and obj are not set.
 */
package com.obletec.bplusc.presenter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

/**
 * 修改密码接口
 * 
 */
public class ModifyPasswordPresenter extends AbsPresenter {

    public ModifyPasswordPresenter(Context context, Handler handler) {
        super(context, handler);
    }

    @Override
    public void onResult(String resultCode, Bundle params) {
        if (!active) {
            handler = null;
        }

        // Skipped when the presenter is inactive (handler cleared above) or when no code came
        // back.
        if (handler != null && resultCode != null) {
            // 创建消息对象
            Message msg = Message.obtain();
            // 将服务器返回的消息号设置成响应消息号
            msg.arg1 = Integer.valueOf(resultCode);

            // 将消息发送到指定的参与方
            handler.sendMessage(msg);
        }
    }

    @Override
    protected String getRequestName() {
        return "modifyPassword";
    }

}
