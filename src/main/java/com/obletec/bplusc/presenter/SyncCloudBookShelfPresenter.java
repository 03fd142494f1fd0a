/*
 * Forwards the "syncCloudBookShelf" result to the handler as what 103. The code goes in arg1, the
 * loaded document in obj, and the response bundle is attached as message data.
 */
package com.obletec.bplusc.presenter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

//同步云书架
public class SyncCloudBookShelfPresenter extends AbsPresenter {

    public SyncCloudBookShelfPresenter(Context context, Handler handler) {
        super(context, handler);
    }

    @Override
    public void onResult(String flag, Bundle bundle) {
        if (!active) {
            // Besides returning now, clearing handler keeps later results on this instance from
            // being delivered.
            handler = null;  // 请求已经被取消，如果返回数据，则丢弃不再处理
            return;
        }
        if (handler == null || flag == null)
            return;
        Message message = Message.obtain();
        message.arg1 = Integer.valueOf(flag).intValue();
        message.what = 103;
        message.obj = loadCachedDocument();
        message.setData(bundle);
        handler.sendMessage(message);
    }

    @Override
    protected String getRequestName() {
        return "syncCloudBookShelf";
    }
}
