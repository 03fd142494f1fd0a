/*
 * Saves a login result from a message into the activity's pending fields: what, arg1, and a flag
 * that is true only when arg2 is 1. It then asks the error dialog helper to resend its pending
 * requests with true, if the helper is set.
 */
package com.obletec.bplusc.layout;

import android.os.Handler;
import android.os.Message;

class LoginStateHandler extends Handler {
    final LoginActivity activity;

    LoginStateHandler(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message message) {
        activity.pendingWhat = message.what;
        activity.pendingArg = message.arg1;
        if (message.arg2 == 1)
            activity.pendingFlag = true;
        else
            activity.pendingFlag = false;
        if (activity.errorDialogHelper != null)
            activity.errorDialogHelper.resendPendingRequests(true);
    }
}
