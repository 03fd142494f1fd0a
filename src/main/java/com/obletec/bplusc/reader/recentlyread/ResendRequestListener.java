/*
 * Login callback for the security question flow: after a re-login it calls submit on the handler's
 * activity again, but only if the re-login succeeded.
 */
package com.obletec.bplusc.reader.recentlyread;

import com.obletec.bplusc.login.LoginCallback;

class ResendRequestListener implements LoginCallback {
    final SecurityQuestionHandler handler;

    ResendRequestListener(SecurityQuestionHandler host) {
        handler = host;
    }

    @Override
    public void resendRequest(boolean reLoginSucess) {
        if (reLoginSucess) {
            handler.activity.submit();
        }
    }
}
