/*
 * Click handler for an alert dialog that only dismisses it; no page is loaded and no web view
 * state changes.
 */
package com.obletec.bplusc.web;

import android.view.View;

import com.obletec.bplusc.reader.ui.ConfirmDialog;

class NotifyAlertCloseClickListener implements View.OnClickListener {
    final JSWebView webView;
    final ConfirmDialog builder;

    NotifyAlertCloseClickListener(JSWebView webView, ConfirmDialog confirmDialog) {
        this.webView = webView;
        this.builder = confirmDialog;
    }

    @Override
    public void onClick(View v) {
        this.builder.dismiss();
    }
}
