/*
 * Sends the "subscribeContent" result code to the handler as what 8, then deletes the response
 * file, which this presenter never reads.
 */
package com.obletec.bplusc.presenter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.httpservice.download.AccountManager;

public class SubscribeContentPresenter extends AbsPresenter {
    protected final String tag = "SubscribeContentPresenter";

    public SubscribeContentPresenter(Context context, Handler handler) {
        super(context, handler);
    }

    @Override
    public void onResult(String flag, Bundle bundle) {
        if (!active) {
            handler = null;  // 请求已经被取消，如果返回数据，则丢弃不再处理
            return;
        }
        if (handler == null || flag == null)
            return;
        Message message = Message.obtain();
        message.arg1 = Integer.valueOf(flag).intValue();
        message.what = 8;
        handler.sendMessage(message);
        // Reached only after a message was sent. An inactive request, a null handler or a null
        // flag returns earlier and leaves the file in place.
        AccountManager.deleteFile(this.getResponseFilePath());
    }

    @Override
    public String getRequestName() {
        return "subscribeContent";
    }
}
