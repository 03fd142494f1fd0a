/*
 * Closes the given ConfirmDialog on click and starts no request; PresentBookHandler uses it for
 * the negative button of its dialog for result 2053.
 */
package com.obletec.bplusc.reader.ui;

import android.view.View;

class DialogDismissListener implements android.view.View.OnClickListener {
    
    final PresentBookHandler handler;
    final ConfirmDialog dialog;

    DialogDismissListener(PresentBookHandler handler, ConfirmDialog dialog) {
        this.handler = handler;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss(); 
    }
    
}
