/*
 * Treats cancelling firstChapterDialog the same as confirming it: the dialog is hidden and the
 * reader finishes.
 */
package com.obletec.bplusc.reader.book;

import android.content.DialogInterface;

class ExitDialogDismissListener implements DialogInterface.OnCancelListener {
    final BookReader reader;

    ExitDialogDismissListener(BookReader r) {
        reader = r;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        reader.firstChapterDialog.hide();
        reader.finish();
    }
}
