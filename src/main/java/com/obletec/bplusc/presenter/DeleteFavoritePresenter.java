/*
 * Passes the "deleteFavorite" result to the handler as what 83. The parsed result code goes in
 * arg1 and the loaded document in obj.
 */
package com.obletec.bplusc.presenter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

public class DeleteFavoritePresenter extends AbsPresenter {

    protected final String tag = "DeleteFavoritePresenter";

    public DeleteFavoritePresenter(Context context, Handler handler) {
        super(context, handler);
    }

    @Override
    public void onResult(String flag, Bundle bundle) {
        // Clearing handler ends this call at the null check below and also drops any later result
        // on this instance.
        if (!active) {
            handler = null;  // 请求已经被取消，如果返回数据，则丢弃不再处理
        }
        if (handler == null || flag == null)
            return;
        Message message = Message.obtain();
        message.arg1 = Integer.parseInt(flag);
        message.obj = this.loadCachedDocument();
        message.what = 83;
        handler.sendMessage(message);
    }
    
    @Override
    public String getRequestName() {
        return "deleteFavorite";
    }
}
