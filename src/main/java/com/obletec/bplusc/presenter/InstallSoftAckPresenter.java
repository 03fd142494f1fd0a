/*
 * Acknowledges the "installSoftAck" request: when the presenter is active it logs the result code
 * through Logger.error. It then posts a plain Message whose arg1 is that code, with what and obj
 * left unset.
 */
package com.obletec.bplusc.presenter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.util.Logger;

/**
 * <p>
 * 标题: 软件安装确认
 * </P>
 */
public class InstallSoftAckPresenter extends AbsPresenter {

    public InstallSoftAckPresenter(Context context, Handler handler) {
        super(context, handler);
    }

    @Override
    public void onResult(String resultCode, Bundle params) {
        if (!active) {
            handler = null;
        } else {
            Logger.error("jdoe", "InstallSoftAckPresenter's resultCode is "
                    + resultCode);
            Message msg = new Message();
            // The code is parsed only after logging, so the raw string is logged even when
            // Integer.valueOf then rejects it.
            msg.arg1 = Integer.valueOf(resultCode);
            handler.sendMessage(msg);
        }

    }

    @Override
    public String getRequestName() {
        return "installSoftAck";
    }

}
