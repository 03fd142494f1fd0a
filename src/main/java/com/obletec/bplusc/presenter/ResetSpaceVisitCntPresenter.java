/*
 * Handles the "resetSpaceVisitCnt" reply: logs the code through Logger.error, then posts message
 * 113 with the cached response document in obj and the numeric code in arg1.
 */
package com.obletec.bplusc.presenter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.util.Logger;

public class ResetSpaceVisitCntPresenter extends AbsPresenter {

    public ResetSpaceVisitCntPresenter(Context context, Handler handler) {
        super(context, handler);
    }

    @Override
    public void onResult(String resultCode, Bundle params) {
        if (!active) {
            handler = null;
        }
        if (handler != null && resultCode != null) {
            Logger.error("jdoe",
                    "SearchUserByLBSPresenter resultCode is " + resultCode);
            // 创建消息对象
            Message msg = Message.obtain();
            msg.what = 113;
            msg.obj = loadCachedDocument();
            // The document is loaded before the code is parsed. A code that is not a number
            // therefore throws from Integer.valueOf after the load, and no message is sent.
            msg.arg1 = Integer.valueOf(resultCode);
            // 将消息发送到指定的参与方
            handler.sendMessage(msg);
        }
    }

    @Override
    protected String getRequestName() {
        return "resetSpaceVisitCnt";
    }
}
