/*
 * Reports the "recommendMsgClick" result code to the handler as what 101. The code goes in arg1,
 * with nothing in obj or data.
 */
package com.obletec.bplusc.presenter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

public class RecommendMsgClickPresenter extends AbsPresenter {
    
    private final String tag = "recommendMsgClickPresenter";
    
    public RecommendMsgClickPresenter(Context context, Handler handler) {
        super(context, handler);
    }

    @Override
    public void onResult(String flag, Bundle bundle) {
        if (!active) {
            // Besides returning now, clearing handler also stops later results on this instance
            // from being sent.
            handler = null;  // 请求已经被取消，如果返回数据，则丢弃不再处理
            return;
        }
        if (handler == null || flag == null) {
            return;
        }
        Message message = Message.obtain();
        message.what = 101;
        message.arg1 = Integer.valueOf(flag).intValue();
        handler.sendMessage(message);
    }

    @Override
    protected String getRequestName() {
        return "recommendMsgClick";
    }
}
