/*
 * Closes the dialog, then has the PresentBook screen send its present request again through
 * requestPresent; used for the positive button of the 2053 dialog.
 */
package com.obletec.bplusc.reader.ui;

import android.view.View;

class DialogRetryListener implements android.view.View.OnClickListener {

    final PresentBookHandler handler;
    final ConfirmDialog dialog;

    DialogRetryListener(PresentBookHandler handler, ConfirmDialog dialog) {
        this.handler = handler;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        handler.book.requestPresent();
    }
}
