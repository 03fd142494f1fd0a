/*
 * Forwards the "bakCloudBookShelf" result to the handler as what 102. The result code goes in
 * arg1, the loaded document in obj, and the response bundle is attached as message data.
 */
package com.obletec.bplusc.presenter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

//备份云书架
public class BakCloudBookShelfPresenter extends AbsPresenter  {

    public BakCloudBookShelfPresenter(Context context, Handler handler) {
        super(context, handler);
    }

    @Override
    public void onResult(String flag, Bundle bundle) {
        // Nulling handler makes the check below drop this result and any later one, unless handler
        // is set again.
        if (!active) {
            handler = null;  // 请求已经被取消，如果返回数据，则丢弃不再处理
        }
        if (handler == null || flag == null) return;
        Message message = Message.obtain();
        message.obj = loadCachedDocument();
        message.what = 102;
        message.arg1 = Integer.valueOf(flag).intValue();
        message.setData(bundle);
        handler.sendMessage(message);
    }
    
    @Override
    protected String getRequestName() {
        return "bakCloudBookShelf";
    }

}
