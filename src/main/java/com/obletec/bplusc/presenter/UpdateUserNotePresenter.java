/*
 * Passes the "updateUserNote" result to the handler as what 88. The parsed result code goes in
 * arg1 and the loaded document in obj.
 */
package com.obletec.bplusc.presenter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

public class UpdateUserNotePresenter extends AbsPresenter {
    
    public UpdateUserNotePresenter(Context context, Handler handler) {
        super(context, handler);
    }

    @Override
    public void onResult(String flag, Bundle bundle) {
        if (!active) {
            // Besides ending this call, clearing handler drops any later result on this instance.
            handler = null;  // 请求已经被取消，如果返回数据，则丢弃不再处理
            return;
        }
        if (handler == null || flag == null)
            return;
        Message message = Message.obtain();
        message.arg1 = Integer.parseInt(flag);
        message.obj = loadCachedDocument();
        message.what = 88;
        handler.sendMessage(message);
    }

    @Override
    protected String getRequestName() {
        return "updateUserNote";
    }
}
