/*
 * Cancel listener that passes a cancel of the progress dialog on to the web view's
 * dismissProgressDialog.
 */
package com.obletec.bplusc.web;

import com.obletec.bplusc.view.CancelListener;

class ProgressDialogCancelListener implements CancelListener {
    final JSWebView webView;

    ProgressDialogCancelListener(JSWebView webView) {
        this.webView = webView;
    }

    @Override
    public void cancel() {
        this.webView.dismissProgressDialog();
    }
}
