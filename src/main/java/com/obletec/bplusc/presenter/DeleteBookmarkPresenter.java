/*
 * Remembers the bookmark id from the request parameters and returns it with the "deleteBookmark"
 * result. The handler receives what 38, the code in arg1 and that id in obj.
 */
package com.obletec.bplusc.presenter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

public class DeleteBookmarkPresenter extends AbsPresenter {

    @Override
    public void prepareParams(Bundle params) {
        super.prepareParams(params);
        // Stored after the parent has handled the params. A second prepareParams before this
        // result arrives overwrites it, so obj then carries the newer id.
        bookmarkId = params.getString("bookmarkId");
    }

    private String bookmarkId;

    public DeleteBookmarkPresenter(Context context, Handler handler) {
        super(context, handler);
    }

    @Override
    public void onResult(String flag, Bundle bundle) {
        if (!active) {
            handler = null;  // 请求已经被取消，如果返回数据，则丢弃不再处理
        }
        if (handler == null || flag == null)
            return;
        Message message = Message.obtain();
        message.what = 38;
        message.arg1 = Integer.valueOf(flag).intValue();
        message.obj = bookmarkId;
        handler.sendMessage(message);
    }

    @Override
    protected String getRequestName() {
        return "deleteBookmark";
    }
}
