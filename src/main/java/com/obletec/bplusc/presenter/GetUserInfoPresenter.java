/*
 * Delivers the "getUserInfo" result to the handler as message 17: arg1 holds the integer form of
 * the code and obj the cached response document.
 */
package com.obletec.bplusc.presenter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

/**
 * 获取用户信息接口
 */
public class GetUserInfoPresenter extends AbsPresenter {

    public GetUserInfoPresenter(Context context, Handler handler) {
        super(context, handler);
    }

    @Override
    public void onResult(String resultCode, Bundle params) {
        if (!active) {
            handler = null;
        }
        // Both a live handler and a non-null code are required; a null code would otherwise fail
        // inside Integer.valueOf.
        if (handler != null && resultCode != null) {
            // 创建消息对象
            Message msg = Message.obtain();
            msg.what = 17;
            msg.arg1 = Integer.valueOf(resultCode);
            msg.obj = loadCachedDocument();
            handler.sendMessage(msg);
        }

    }

    @Override
    protected String getRequestName() {
        return "getUserInfo";
    }
}
