/*
 * Closes the dialog on click. If the check box is ticked, it first calls saveNotPrompt(true) on
 * the web view, so an unticked box makes no such call.
 */
package com.obletec.bplusc.web;

import android.view.View;
import android.widget.CheckBox;

import com.obletec.bplusc.reader.ui.ConfirmDialog;

class DownloadLaterClickListener implements View.OnClickListener {
    final JSWebView webView;
    final CheckBox box;
    final ConfirmDialog dialog;

    DownloadLaterClickListener(JSWebView webView, CheckBox checkBox, ConfirmDialog confirmDialog) {
        this.webView = webView;
        this.box = checkBox;
        this.dialog = confirmDialog;
    }

    @Override
    public void onClick(View v) {
        if (this.box.isChecked()) {
            this.webView.saveNotPrompt(true);
        }
        this.dialog.dismiss();
    }
}
