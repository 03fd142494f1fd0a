/*
 * Click handler that closes the given confirm dialog and does nothing else, so the page in the web
 * view stays as it was.
 */
package com.obletec.bplusc.web;

import android.view.View;

import com.obletec.bplusc.reader.ui.ConfirmDialog;

class MmDownloadCancelClickListener implements View.OnClickListener {
    final JSWebView webView;
    final ConfirmDialog dialog;

    MmDownloadCancelClickListener(JSWebView webView, ConfirmDialog confirmDialog) {
        this.webView = webView;
        this.dialog = confirmDialog;
    }

    @Override
    public void onClick(View v) {
        this.dialog.dismiss();
    }
}
