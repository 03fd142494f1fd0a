package com.obletec.bplusc.web;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;

import com.obletec.bplusc.httpservice.service.DownloadContentController;
import com.obletec.bplusc.reader.ui.ConfirmDialog;

// Starts the download and remembers the "do not prompt again" choice
class DownloadContinueClickListener implements View.OnClickListener {
    final JSWebView this$0;
    final Bundle val$argument;
    final CheckBox val$box;
    final ConfirmDialog val$confirmDialog;
    DownloadContinueClickListener( JSWebView jswebview, Bundle bundle, CheckBox checkbox, ConfirmDialog confirmdialog )
    {
        this.this$0 = jswebview;
        this.val$argument = bundle;
        this.val$box = checkbox;
        this.val$confirmDialog = confirmdialog;
    }
    @Override
    public void onClick( android.view.View view )
    {
        // The download starts whether or not the box is checked; the box only decides whether the
        // choice is stored.
        DownloadContentController.getInstance( this$0.mContext ).download( val$argument );
        if( val$box.isChecked() )
        {
            // Only a checked box is saved; an unchecked box leaves any earlier saved choice
            // untouched rather than writing false.
            this$0.saveNotPrompt( true );
        }
        val$confirmDialog.dismiss();
    }
}
