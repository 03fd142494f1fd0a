/*
 * Sends the login result saved in the activity's pending what and arg fields to
 * dispatchLoginResult, then sets both fields to -100. The pending flag is left as it is.
 */
package com.obletec.bplusc.layout;

import android.os.Handler;
import android.os.Message;

class PendingResultHandler extends Handler {
    final LoginActivity activity;

    PendingResultHandler(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        activity.dispatchLoginResult(activity.pendingWhat, activity.pendingArg);
        // Reinitialize
        activity.pendingWhat = -100;
        activity.pendingArg = -100;
    }
}
