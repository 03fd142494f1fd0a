/*
 * Posts the "presentBook" result as message 74, with arg1 from Integer.parseInt of the code and
 * obj set to the cached response document. It is sent unless the presenter is inactive or the code
 * is null.
 */
package com.obletec.bplusc.presenter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

public class PresentBookPresenter extends AbsPresenter {

    protected final String logTag = "PresentBookPresenter";

    public PresentBookPresenter(Context context, Handler handler) {
        super(context, handler);
    }

    @Override
    public void onResult(String resultCode, Bundle params) {
        // This is not an else-if, so after the handler is cleared the null check below still runs
        // and skips the send.
        if (!active) {
            handler = null;
        }
        if (handler != null && resultCode != null) {
            // 创建消息对象
            Message msg = Message.obtain();
            // 将服务器返回的消息号设置成响应消息号
            msg.arg1 = Integer.parseInt(resultCode);
            msg.obj = loadCachedDocument();
            msg.what = 74;
            handler.sendMessage(msg);
        }
    }

    @Override
    protected String getRequestName() {
        return "presentBook";
    }
}
