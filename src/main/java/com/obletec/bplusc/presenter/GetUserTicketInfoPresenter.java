/*
 * Reports the "getUserTicketInfo" result as message 117 with the numeric code in arg1. Unlike the
 * presenters that load the cached document, obj here is the response file path string from
 * getResponseFilePath().
 */
package com.obletec.bplusc.presenter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

/**
 * 包月状态查询接口
 */
public class GetUserTicketInfoPresenter extends AbsPresenter {

    public GetUserTicketInfoPresenter(Context context, Handler handler) {
        super(context, handler);
    }

    @Override
    public void onResult(String resultCode, Bundle params) {
        if (!active) {
            handler = null;
        }
        // Nothing is posted when the presenter is inactive (handler cleared above) or when no code
        // arrived.
        if (handler != null && resultCode != null) {

            Message msg = Message.obtain();

            msg.arg1 = Integer.valueOf(resultCode);
            msg.obj = getResponseFilePath();
            msg.what = 117;

            handler.sendMessage(msg);
        }
    }

    @Override
    protected String getRequestName() {
        return "getUserTicketInfo";
    }

}
