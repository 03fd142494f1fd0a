/*
 * Reports the "chkAccountInUse" result code to the handler in arg1 only. The message has no obj
 * and leaves what at 0.
 */
package com.obletec.bplusc.presenter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

public class ChkAccountInUsePresenter extends AbsPresenter {
    public ChkAccountInUsePresenter(Context context, Handler handler) {
        super(context, handler);
    }

    @Override
    public void onResult(String flag, Bundle bundle) {
        // Clearing handler stops this call at the null check and drops later results on this
        // instance too.
        if (!active) {
            handler = null;  // 请求已经被取消，如果返回数据，则丢弃不再处理
        }
        if (handler == null || flag == null)
            return;
        Message message = Message.obtain();
        message.arg1 = Integer.valueOf(flag).intValue();
        handler.sendMessage(message);
    }

    @Override
    protected String getRequestName() {
        return "chkAccountInUse";
    }
}
