/*
 * Closes the confirm dialog on click, then loads the page named by the "confirmAction" entry of
 * the parameter map into the web view.
 */
package com.obletec.bplusc.web;

import android.view.View;

import com.obletec.bplusc.reader.ui.ConfirmDialog;

import java.util.HashMap;

class ConfirmActionClickListener implements View.OnClickListener {
    final JSWebView webView;
    final ConfirmDialog builder;
    final HashMap params;

    ConfirmActionClickListener(JSWebView webView, ConfirmDialog confirmDialog, HashMap hashMap) {
        this.webView = webView;
        this.builder = confirmDialog;
        this.params = hashMap;
    }

    @Override
    public void onClick(View v) {
        this.builder.dismiss();
        String url = null;
        // If the action is missing or empty, the click only closes the dialog and loads nothing.
        if (this.params.get("confirmAction") != null && ((String) this.params.get("confirmAction")).length() > 0) {
            url = (String) this.params.get("confirmAction");
            this.webView.loadUrl(url);
        }
    }
}
