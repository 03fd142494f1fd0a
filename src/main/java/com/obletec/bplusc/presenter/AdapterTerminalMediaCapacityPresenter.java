/*
 * Turns the server's reply to the "adapterTerminalMediaCapacity" request into a Handler message.
 * The result code goes in arg1, the document from loadCachedDocument goes in obj, and what is 106.
 */
package com.obletec.bplusc.presenter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

//受理用户更新阅读器支持的多媒体能力
public class AdapterTerminalMediaCapacityPresenter extends AbsPresenter  {

    public AdapterTerminalMediaCapacityPresenter(Context context, Handler handler) {
        super(context, handler);
    }

    @Override
    public void onResult(String flag, Bundle bundle) {
        // Clearing handler, rather than returning, lets the single null check below end this call.
        // It also drops any later result on this instance unless handler is set again.
        if (!active) {
            handler = null;  // 请求已经被取消，如果返回数据，则丢弃不再处理
        }
        if (handler == null || flag == null)
            return;
        Message message = Message.obtain();
        // Integer.parseInt throws NumberFormatException for a non-numeric flag.
        message.arg1 = Integer.parseInt(flag);
        message.obj = this.loadCachedDocument();
        message.what = 106;
        handler.sendMessage(message);
    }
    @Override
    protected String getRequestName() {
        return "adapterTerminalMediaCapacity";
    }
}
