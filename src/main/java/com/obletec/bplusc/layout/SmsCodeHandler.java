/*
 * Receives request results for the SMS retrieve-password page. It first closes the progress dialog
 * and re-enables the buttons. It then routes a message whose what is 110 to the owner's
 * handleMessage, and sends every other what value, with arg1 as the status, to handleResponse.
 */
package com.obletec.bplusc.layout;

import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.util.Logger;

/**
 * 短信取回密码请求结果回调
 * 
 * 
 */
class SmsCodeHandler extends Handler {

    /**
     * owner
     */
    final SMSCodeRetrievePassword owner;

    /**
     * @param smsCodeRetrievePassword
     */
    SmsCodeHandler(SMSCodeRetrievePassword smsCodeRetrievePassword) {
        owner = smsCodeRetrievePassword;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        owner.dismissProgressDialog();
        owner.enableButtons();

        // 错误码
        String status = String.valueOf(msg.arg1);
        Logger.debug("CMActivity", "mHandleResultHandler status = " + status);

        int what = msg.what;
        if (110 == what) {
            owner.handleMessage(msg);
        } else {
            owner.handleResponse(status, what);
        }
    
        // The presenter reference is dropped after each result, so a later
        // ProgressCancelListener.cancel finds nothing to release.
        owner.presenter = null;
    }
}
