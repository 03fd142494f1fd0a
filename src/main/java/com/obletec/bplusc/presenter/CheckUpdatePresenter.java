/*
 * Sends the "checkUpdate" result to the handler, with the code in arg1 and the loaded document in
 * obj. Creating the presenter first empties the stored update version, URL and message.
 */
package com.obletec.bplusc.presenter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.prefs.PreferenceStore;

/**
 * 检测是否有更新
 */
public class CheckUpdatePresenter extends AbsPresenter {
    /**
     * 构造函数
     * 
     * @param context 上下文
     * @param h Handler
     */
    public CheckUpdatePresenter(Context context, Handler h) {
        super(context, h);

        // Cleared on every construction, so values from an earlier check are not read as the
        // outcome of this one.
        PreferenceStore.setUpdateVersion("");
        PreferenceStore.setUpdateUrl("");
        PreferenceStore.setUpdateMessage("");
    }

    @Override
    public void onResult(String flag, Bundle bundle) {
        if (!active) {
            handler = null;  // 请求已经被取消，如果返回数据，则丢弃不再处理
        }
        if (handler == null || flag == null)
            return;
        Message message = Message.obtain();
        // No what is set, so the message carries what 0 as obtained.
        message.arg1 = Integer.valueOf(flag).intValue();
        message.obj = this.loadCachedDocument();
        handler.sendMessage(message);
    }

    @Override
    protected String getRequestName() {
        return "checkUpdate";
    }
}
