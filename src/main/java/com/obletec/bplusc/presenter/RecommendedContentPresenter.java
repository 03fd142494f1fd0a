/*
 * Sends message 62 with the numeric "recommendedContent" result code in arg1 while the presenter
 * is active; no document is attached, so obj is not set.
 */
package com.obletec.bplusc.presenter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

/**
 * 系统推荐阅读接口
 */

public class RecommendedContentPresenter extends AbsPresenter {

    protected final String logTag = "RecommendedContentPresenter";

    public RecommendedContentPresenter(Context context, Handler handler) {
        super(context, handler);
    }

    @Override
    public void onResult(String resultCode, Bundle params) {
        // With else-if, an inactive presenter only clears its handler. The send runs only while
        // active with a handler and a code, e.g. code "0" gives what 62, arg1 0.
        if (!active) {
            handler = null;
        } else if (handler != null && resultCode != null) {
            // 创建消息对象
            Message msg = Message.obtain();
            // 将服务器返回的消息号设置成响应消息号
            msg.arg1 = Integer.valueOf(resultCode);
            msg.what = 62;
            // 将消息发送到指定的参与方
            handler.sendMessage(msg);
        }
    }

    @Override
    public String getRequestName() {
        return "recommendedContent";
    }

}
