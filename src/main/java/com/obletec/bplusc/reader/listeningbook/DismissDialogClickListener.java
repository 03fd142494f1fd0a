/*
 * Dialog button handler: it first tells the activity to go to the previous chapter, then dismisses
 * the dialog.
 */
package com.obletec.bplusc.reader.listeningbook;

import android.view.View;

class DismissDialogClickListener implements View.OnClickListener {
    final AlertDialogFragment dialog;
    final ListeningBookActivity activity;

    DismissDialogClickListener(AlertDialogFragment adf, ListeningBookActivity listeningBookActivity) {
        this.dialog = adf;
        this.activity = listeningBookActivity;
    }

    public void onClick(View view) {
        this.activity.onPrevChapterSelected();
        this.dialog.dialog.dismiss();
    }
}
