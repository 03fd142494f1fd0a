/*
 * Click handler that opens a fixed address through the static JSWebView.openUrl helper, passing
 * this web view, and then closes the confirm dialog.
 */
package com.obletec.bplusc.web;

import android.view.View;

import com.obletec.bplusc.reader.ui.ConfirmDialog;

class MmDownloadClickListener implements View.OnClickListener {
    final JSWebView webView;
    final ConfirmDialog dialog;

    MmDownloadClickListener(JSWebView webView, ConfirmDialog confirmDialog) {
        this.webView = webView;
        this.dialog = confirmDialog;
    }

    @Override
    public void onClick(View v) {
        JSWebView.openUrl(this.webView, "http://apps.example/pams2/l/s.do?c=1427&j=l&p=72&src=5210069799");
        this.dialog.dismiss();
    }
}
