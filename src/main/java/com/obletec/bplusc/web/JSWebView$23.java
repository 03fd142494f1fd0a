package com.obletec.bplusc.web;

import com.obletec.bplusc.view.CancelListener;

class JSWebView$23 implements CancelListener {
    final JSWebView webView;

    JSWebView$23(JSWebView webView) {
        this.webView = webView;
    }

    /**
     * Cancelling closes the progress dialog.
     */
    @Override
    public void cancel() {
        this.webView.dismissProgressDialog();
    }
}
