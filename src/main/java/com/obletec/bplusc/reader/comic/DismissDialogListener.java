/*
 * Dismisses the ConfirmDialog it was built with; ComicReaderView uses it as the confirm button of
 * the bookmark-overwrite warning.
 */
package com.obletec.bplusc.reader.comic;

import android.view.View;

import com.obletec.bplusc.reader.ui.ConfirmDialog;

class DismissDialogListener implements View.OnClickListener {
    final ComicReaderView view;
    final ConfirmDialog dialog;
    
    DismissDialogListener(ComicReaderView view, ConfirmDialog dialog) {
        this.view = view;
        this.dialog = dialog;
    }
    
    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
