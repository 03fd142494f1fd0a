/*
 * Retry callback for the check-update request: when resend is true it sends a new
 * CheckUpdatePresenter request whose reply goes to a new RegisterResultHandler on the same helper;
 * false does nothing.
 */
package com.obletec.bplusc.layout;

import com.obletec.bplusc.login.LoginCallback;
import com.obletec.bplusc.presenter.CheckUpdatePresenter;

class ResendCallback implements LoginCallback {
    final RegisterResultHandler handler;

    ResendCallback(RegisterResultHandler handler) {
        this.handler = handler;
    }

    @Override
    public void resendRequest(boolean resend) {
        if(resend)new CheckUpdatePresenter(handler.dialog.context, new RegisterResultHandler(handler.dialog)).request();
    }
}
