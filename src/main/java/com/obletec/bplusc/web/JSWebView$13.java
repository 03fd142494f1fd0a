package com.obletec.bplusc.web;

import com.obletec.bplusc.login.AfterLoginCallback;

class JSWebView$13 extends AfterLoginCallback {
    final JSWebView webView;

    JSWebView$13(JSWebView webView) {
        this.webView = webView;
    }

    /**
     * Runs after login to refresh bookshelf data.
     */
    @Override
    public void execute() {
        this.webView.updateBookShelfData(true);
    }
}
