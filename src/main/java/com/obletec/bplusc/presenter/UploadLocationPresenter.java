/*
 * Sends the "uploadLocation" result code to the handler as what 112 in arg1, using a new Message
 * rather than one from the pool.
 */
package com.obletec.bplusc.presenter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

/**
 * 上传地理位置
 *
 */
public class UploadLocationPresenter  extends AbsPresenter{

    public UploadLocationPresenter(Context context, Handler handler) {
        super(context, handler);
    }
    @Override
    public void onResult(String flag, Bundle bundle) {
        if (!active) {
            handler = null;  // 请求已经被取消，如果返回数据，则丢弃不再处理
            return;
        }
        Message message = new Message();
        message.what = 112;
        // Integer.valueOf returns an Integer that is unboxed into arg1; a non-numeric flag throws
        // NumberFormatException.
        message.arg1 = Integer.valueOf(flag);
        handler.sendMessage(message);
    }

    @Override
    public String getRequestName() {
        return "uploadLocation";
    }
}
