/*
 * Turns the result of the batch note-delete request into a handler message with what 90, the
 * result code parsed to an int in arg1 and the cached response document in obj. Once active is
 * false the handler is dropped, so nothing is sent.
 */
package com.obletec.bplusc.presenter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

/**
 * 批量删除笔记响应结果处理
 */
public class DeleteUserNotesPresenter extends AbsPresenter {

    public DeleteUserNotesPresenter(Context context, Handler handler) {
        super(context, handler);
    }

    @Override
    public void onResult(String resultCode, Bundle bundle) {
        if (!active) {
            handler = null;
        }
        if (handler != null && resultCode != null) {
            Message msg = Message.obtain();
            msg.arg1 = Integer.parseInt(resultCode);
            msg.obj = loadCachedDocument();
            msg.what = 90;
            handler.sendMessage(msg);
        }
    }

    @Override
    protected String getRequestName() {
        return "deleteUserNotes";
    }

}
