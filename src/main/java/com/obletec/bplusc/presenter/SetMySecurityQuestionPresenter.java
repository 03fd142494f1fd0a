/*
 * When active, posts message 81 with the numeric "setMySecurityQuestion" code. It then passes the
 * response file path to AccountManager.updateAccount whatever the code is.
 */
package com.obletec.bplusc.presenter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.httpservice.download.AccountManager;

public class SetMySecurityQuestionPresenter extends AbsPresenter {

    public SetMySecurityQuestionPresenter(Context context, Handler handler) {
        super(context, handler);
    }

    @Override
    public void onResult(String resultCode, Bundle params) {
        if (!active) {
            handler = null;
        } else {
            Message msg = new Message();
            msg.what = 81;
            msg.arg1 = Integer.valueOf(resultCode);
            // The message is queued before updateAccount runs, so the two steps happen in that
            // order.
            handler.sendMessage(msg);

            AccountManager.updateAccount(getResponseFilePath());
        }

    }

    @Override
    protected String getRequestName() {
        return "setMySecurityQuestion";
    }

}
