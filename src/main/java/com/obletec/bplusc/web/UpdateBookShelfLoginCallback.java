package com.obletec.bplusc.web;

import com.obletec.bplusc.login.LoginCallback2;

class UpdateBookShelfLoginCallback extends LoginCallback2 {
    final JSWebView webView;

    UpdateBookShelfLoginCallback(JSWebView webView) {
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
