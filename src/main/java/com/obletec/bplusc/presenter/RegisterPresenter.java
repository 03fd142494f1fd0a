/*
 * Reports the "register" result as message 104. Only for code "0" does it then hand the response
 * file path to AccountManager.updateAccount, after the message has been queued.
 */
package com.obletec.bplusc.presenter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.httpservice.download.AccountManager;

public class RegisterPresenter extends AbsPresenter {

    public RegisterPresenter(Context context, Handler handler) {
        super(context, handler);
    }

    @Override
    public void onResult(String resultCode, Bundle params) {
        if (!active) {
            handler = null;
        } else if (handler != null && resultCode != null) {
            Message msg = Message.obtain();
            msg.what = 104;
            msg.arg1 = Integer.valueOf(resultCode);
            handler.sendMessage(msg);
            // equals("0") is an exact match: a code such as "00" still parses to arg1 0 above but
            // does not trigger the account update.
            if (resultCode.equals("0")) {

                AccountManager.updateAccount(getResponseFilePath());
            }
        }
    }

    @Override
    protected String getRequestName() {
        return "register";
    }
}
