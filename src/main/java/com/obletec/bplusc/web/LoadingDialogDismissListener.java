/*
 * Closes the web view's loading dialog when asked, skipping dismiss if none is showing. It always
 * clears the shared mDialog field, so later code finds no dialog.
 */
package com.obletec.bplusc.web;

import com.obletec.bplusc.bookshelf.DialogDismissListener;

class LoadingDialogDismissListener implements DialogDismissListener {
    final JSWebView webView;

    LoadingDialogDismissListener(JSWebView webView) {
        this.webView = webView;
    }

    @Override
    public void dismissDialog() {
        if (this.webView.mDialog != null && this.webView.mDialog.isShowing()) {
            this.webView.mDialog.dismiss();
        }
        this.webView.mDialog = null;
    }
}
