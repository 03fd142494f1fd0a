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
    DownloadContinueClickListener( JSWebView jswebview, Bundle bundle, CheckBox checkbox, ConfirmDialog confirmdialog )
    {
        this.webView = jswebview;
        this.argument = bundle;
        this.box = checkbox;
        this.confirmDialog = confirmdialog;
    }
    @Override
    public void onClick( android.view.View view )
    {
        // The download starts whether or not the box is checked; the box only decides whether the
        // choice is stored.
        DownloadContentController.getInstance( webView.mContext ).download( argument );
        if( box.isChecked() )
        {
            // Only a checked box is saved; an unchecked box leaves any earlier saved choice
            // untouched rather than writing false.
            webView.saveNotPrompt( true );
        }
        confirmDialog.dismiss();
    }
}
