/*
 * Posts message 11 with the numeric "subscribeCatalog" code, then passes the response file path to
 * AccountManager.updateAccount whatever the code.
 */
package com.obletec.bplusc.presenter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.httpservice.download.AccountManager;

public class SubscribeCatalogPresenter extends AbsPresenter {

    public SubscribeCatalogPresenter(Context context, Handler handler) {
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
            msg.what = 11;
            msg.arg1 = Integer.valueOf(resultCode);
            // 将消息发送到指定的参与方
            handler.sendMessage(msg);
            // This runs after sendMessage, so the message is queued first. Unlike the register
            // reply, there is no check for code "0" here.
            AccountManager.updateAccount(getResponseFilePath());
        }
    }

    @Override
    protected String getRequestName() {
        return "subscribeCatalog";
    }
}
