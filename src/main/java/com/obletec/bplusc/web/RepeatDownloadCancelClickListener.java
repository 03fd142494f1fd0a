/*
 * Click handler that closes the given confirm dialog and does nothing more; it calls nothing on
 * the web view.
 */
package com.obletec.bplusc.web;

import android.view.View;

import com.obletec.bplusc.reader.ui.ConfirmDialog;

class RepeatDownloadCancelClickListener implements View.OnClickListener {
    final JSWebView webView;
    final ConfirmDialog dialog;

    RepeatDownloadCancelClickListener(JSWebView webView, ConfirmDialog confirmDialog) {
        this.webView = webView;
        this.dialog = confirmDialog;
    }

    @Override
    public void onClick(View v) {
        this.dialog.dismiss();
    }
}
