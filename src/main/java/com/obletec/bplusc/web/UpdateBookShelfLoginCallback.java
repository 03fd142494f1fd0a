/*
 * Post-login step that asks the web view to refresh its bookshelf data by passing true to
 * updateBookShelfData.
 */
package com.obletec.bplusc.web;

import com.obletec.bplusc.login.AfterLoginCallback;

class UpdateBookShelfLoginCallback extends AfterLoginCallback {
    final JSWebView webView;

    UpdateBookShelfLoginCallback(JSWebView webView) {
        this.webView = webView;
    }

    @Override
    public void execute() {
        this.webView.updateBookShelfData(true);
    }
}
