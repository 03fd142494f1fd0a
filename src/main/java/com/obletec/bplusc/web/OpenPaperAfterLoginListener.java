/*
 * Login result listener that, on success, starts the activity held in the web view's MyPaperIntent
 * from its context. A null intent or a failed login does nothing.
 */
package com.obletec.bplusc.web;

import com.obletec.bplusc.bookshelf.LoginResultListener;

class OpenPaperAfterLoginListener implements LoginResultListener {
    final JSWebView webView;

    OpenPaperAfterLoginListener(JSWebView webView) {
        this.webView = webView;
    }

    @Override
    public void loginSuccess() {
        if (this.webView.MyPaperIntent != null) {
            this.webView.mContext.startActivity(this.webView.MyPaperIntent);
        }
    }

    @Override
    public void loginFailed() {
    }
}
