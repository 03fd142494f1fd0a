/*
 * Passes the "validateMySecurityQuestion" result to the handler, with the code in arg1 and the
 * loaded document in obj. No what is set, so it stays 0.
 */
package com.obletec.bplusc.presenter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

/**
 * 验证密保问题
 */
public class ValidateMySecurityQuestionPresenter extends AbsPresenter {

    public ValidateMySecurityQuestionPresenter(Context context, Handler handler) {
        super(context, handler);
    }

    @Override
    public void onResult(String flag, Bundle bundle) {
        if (!active) {
            // Returning here means a cancelled request never reaches the flag parsing or the
            // handler below.
            handler = null;  // 请求已经被取消，如果返回数据，则丢弃不再处理
            return;
        }
        Message message = new Message();
        message.arg1 = Integer.valueOf(flag).intValue();
        message.obj = loadCachedDocument();
        handler.sendMessage(message);
    }

    @Override
    protected String getRequestName() {
        return "validateMySecurityQuestion";
    }
}
