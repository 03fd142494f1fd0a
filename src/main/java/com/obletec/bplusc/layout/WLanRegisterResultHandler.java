/*
 * Receives results for register flows other than USER_NAME_REGISTER. It first clears
 * owner.presenter, closes the progress dialog, and re-enables the register button and the
 * re-get-code tip. Then, outside user-name mode, it sends what 110 to handleCheckMessage and every
 * other what, with the arg1 status, to handleResponse.
 */
package com.obletec.bplusc.layout;

import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.util.Logger;

class WLanRegisterResultHandler extends Handler {
    final WLanRegister owner;

    WLanRegisterResultHandler(WLanRegister owner) {

        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        owner.presenter = null;

        owner.dismissProgressDialog();

        if (owner.registerButton != null) {
            owner.registerButton.setEnabled(true);
        }
        if (owner.regetCodeTip != null) {
            owner.regetCodeTip.setEnabled(true);
        }
        if (owner.registerMode == RegisterStep.USER_NAME_REGISTER) {
            return;
        }
        String status = String.valueOf(msg.arg1);
        Logger.debug("WLanRegister", "mHandleResultHandler status = " + status);

        int registerMode = msg.what;

        // 110: 检查用户名的返回
        if (110 == registerMode) {
            // For 110 the verify state is reset before handleCheckMessage runs, and
            // autoRegisterPending is cleared after it.
            owner.verifyStatus = VerifyState.NOT_VERIFIED;
            owner.handleCheckMessage(msg);
            owner.autoRegisterPending = false;
        } else {
            owner.handleResponse(status, registerMode);
        }

    }
}
