/*
 * Handles the confirm button of a download prompt. It passes the stored argument bundle to the
 * shared download controller, records the do-not-prompt choice on the web view when the check box
 * is ticked, and then dismisses the dialog.
 */
package com.obletec.bplusc.web;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;

import com.obletec.bplusc.httpservice.service.DownloadContentController;
import com.obletec.bplusc.reader.ui.ConfirmDialog;

// Starts the download and remembers the "do not prompt again" choice
class DownloadContinueClickListener implements View.OnClickListener {
    final JSWebView webView;
    final Bundle argument;
    final CheckBox box;
    final ConfirmDialog confirmDialog;
    DownloadContinueClickListener( JSWebView webView, Bundle argument, CheckBox box, ConfirmDialog confirmDialog )
    {
        this.webView = webView;
        this.argument = argument;
        this.box = box;
        this.confirmDialog = confirmDialog;
    }
    @Override
    public void onClick( android.view.View view )
    {
        // The download starts before the check box is read, so it runs whether or not the box is
        // ticked.
        DownloadContentController.getInstance( webView.mContext ).download( argument );
        if( box.isChecked() )
        {
            webView.saveNotPrompt( true );
        }
        confirmDialog.dismiss();
    }
}
