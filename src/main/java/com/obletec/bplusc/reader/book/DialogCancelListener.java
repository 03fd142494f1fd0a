/*
 * When the dialog is cancelled, marks the toolbar visible and stops speech. This matches
 * ConfirmDismissListener except that it does not dismiss connectRetryDialog.
 */
package com.obletec.bplusc.reader.book;

import android.content.DialogInterface;

class DialogCancelListener implements DialogInterface.OnCancelListener {
    final BookReader reader;

    DialogCancelListener(BookReader r) {
        reader = r;
    }

    @Override
    public void onCancel(DialogInterface v) {
        reader.isToolbarVisible = true;
        reader.stopSpeaking();
    }
}
