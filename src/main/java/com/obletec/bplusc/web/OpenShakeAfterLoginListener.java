/*
 * Login result listener that starts the web view's shakeIntent from its context once login
 * succeeds. If that intent is null, or login fails, nothing happens.
 */
package com.obletec.bplusc.web;

import com.obletec.bplusc.bookshelf.LoginResultListener;

class OpenShakeAfterLoginListener implements LoginResultListener {
    final JSWebView webView;

    OpenShakeAfterLoginListener(JSWebView webView) {
        this.webView = webView;
    }

    @Override
    public void loginSuccess() {
        if (this.webView.shakeIntent != null) {
            this.webView.mContext.startActivity(this.webView.shakeIntent);
        }
    }

    @Override
    public void loginFailed() {
    }
}
