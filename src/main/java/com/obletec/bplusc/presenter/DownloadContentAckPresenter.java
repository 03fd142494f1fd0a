package com.obletec.bplusc.presenter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.util.Logger;

/**
 * 下载反馈
 */
public class DownloadContentAckPresenter extends AbsPresenter {

    /**
     * 构造函数
     * @param context
     * @param handler
     */
    public DownloadContentAckPresenter(Context context, Handler handler) {
        super(context, handler);
    }

    /**
     * 下载反馈返回结果处理
     * 
     * @param resultCode
     *            响应码
     * @param bundle
     *            响应结果包
     */
    @Override
    public void onResult(String resultCode, Bundle bundle) {
        
        // Logged at error level even on success.
        Logger.error("DownloadContentAck", "DownloadContentAckPresenter's resultCode is " + resultCode);
        if (handler != null) {
            Message msg = new Message();
            // Integer.valueOf throws on a non-numeric result code, before the handler is
            // reached. A null result code leaves arg1 at its default.
            if (resultCode != null) {
                msg.arg1 = Integer.valueOf(resultCode);
            }
            // Extras come only from prepareParams, so they are null unless that was called before
            // the result arrived.
            if (extras != null) {
                msg.setData(extras);
            }
            handler.sendMessage(msg);
        }
    }
    Bundle extras;
    @Override
    public void prepareParams(Bundle extras) {
        // The bundle is kept as given and attached to every later result message.
        this.extras = extras;
    }
    @Override    
    public String getRequestName() {
        return "downloadContentAck";
    }

}
