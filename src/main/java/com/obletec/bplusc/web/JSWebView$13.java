package com.obletec.bplusc.web;

import com.obletec.bplusc.login.LoginCallback2;

class JSWebView$13 extends LoginCallback2 {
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
