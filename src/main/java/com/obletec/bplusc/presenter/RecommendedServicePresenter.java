/*
 * While active, reports the "recommendedService" reply as message 63 carrying just the integer
 * result code in arg1, with no payload in obj.
 */
package com.obletec.bplusc.presenter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

/**
 * 系统推荐服务接口
 */

public class RecommendedServicePresenter extends AbsPresenter {

    protected final String logTag = "RecommendedContentPresenter";

    public RecommendedServicePresenter(Context context, Handler handler) {
        super(context, handler);
    }

    @Override
    public void onResult(String resultCode, Bundle params) {
        // Going inactive clears the handler and ends here. Otherwise a null handler or code also
        // skips the send, e.g. code "5" arrives as what 63, arg1 5.
        if (!active) {
            handler = null;
        } else if (handler != null && resultCode != null) {
            // 创建消息对象
            Message msg = Message.obtain();
            // 将服务器返回的消息号设置成响应消息号
            msg.arg1 = Integer.valueOf(resultCode);
            msg.what = 63;
            // 将消息发送到指定的参与方
            handler.sendMessage(msg);
        }
    }

    @Override
    public String getRequestName() {
        return "recommendedService";
    }

}
