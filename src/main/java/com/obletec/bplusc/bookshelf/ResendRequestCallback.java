/*
 * Login callback for ResponseMessageHandler's error dialog. When a resend is wanted, it shows the
 * loading dialog again and repeats the check request with no parameters; otherwise it does
 * nothing.
 */
package com.obletec.bplusc.bookshelf;

import android.os.Bundle;

import com.obletec.bplusc.login.LoginCallback;

class ResendRequestCallback implements LoginCallback {
    final ResponseMessageHandler handler;

    ResendRequestCallback(ResponseMessageHandler responseMessageHandler) {
        this.handler = responseMessageHandler;
    }

    @Override
    public void resendRequest(boolean shouldResend) {
        if (shouldResend) {
            handler.shelf.showLoadingDialog();
            handler.shelf.checkRefreshPresenter.requestWithParams((Bundle) null);
        }
    }
}
