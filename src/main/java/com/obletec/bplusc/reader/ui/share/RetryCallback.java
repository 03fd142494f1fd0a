/*
 * After the re-login dialog, re-runs refreshLoginState only when a resend was requested for
 * request code 110; other codes are dropped.
 */
package com.obletec.bplusc.reader.ui.share;

import com.obletec.bplusc.login.LoginCallback;

class RetryCallback implements LoginCallback {

    final NetworkResponseHandler handler;

    final int requestCode;

    RetryCallback(NetworkResponseHandler handler, int requestCode) {
        this.handler = handler;
        this.requestCode = requestCode;
    }

    @Override
    public void resendRequest(boolean isResend) {
        if (isResend && requestCode == 110) {
            handler.activity.refreshLoginState();
        }
    }

}
