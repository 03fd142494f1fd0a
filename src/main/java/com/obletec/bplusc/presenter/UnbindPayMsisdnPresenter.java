/*
 * Passes the "unbindPayMsisdn" result to the handler as what 87. The loaded document goes in obj
 * and the parsed result code in arg1.
 */
package com.obletec.bplusc.presenter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

public class UnbindPayMsisdnPresenter extends AbsPresenter {
    
    public UnbindPayMsisdnPresenter(Context context, Handler handler) {
        super(context, handler);
    }

    @Override
    public void onResult(String flag, Bundle bundle) {
        if (!active) {
            // Returning here skips the handler check, and the cleared handler also blocks any
            // later result on this instance.
            handler = null;  // 请求已经被取消，如果返回数据，则丢弃不再处理
            return;
        }
        if (handler == null || flag == null)
            return;
        Message message = Message.obtain();
        message.obj = loadCachedDocument();
        message.what = 87;
        message.arg1 = Integer.valueOf(flag).intValue();
        handler.sendMessage(message);
    }

    @Override
    protected String getRequestName() {
        return "unbindPayMsisdn";
    }
}
