/*
 * Handler that turns each presenter message into a call to SetPassword.handleResult, passing arg1
 * as a decimal string such as "0"; obj is not read.
 */
package com.obletec.bplusc.layout;

import android.os.Handler;
import android.os.Message;

class SetPasswordHandler extends Handler {

    /**
     * 修改密码
     */
    final SetPassword owner;

    /**
     * @param setPassword
     */
    SetPasswordHandler(SetPassword setPassword) {
        owner = setPassword;
    }

    @Override
    public void handleMessage(Message msg) {
        int status = msg.arg1;
        owner.handleResult(String.valueOf(status));

        super.handleMessage(msg);
    }
};
