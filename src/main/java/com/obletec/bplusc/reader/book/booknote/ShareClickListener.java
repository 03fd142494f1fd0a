/*
 * Handles share in BookNoteOperateDialog: if a listener is set, it receives the dialog's current
 * note, and the dialog is dismissed either way.
 */
package com.obletec.bplusc.reader.book.booknote;

import android.view.View;

class ShareClickListener implements View.OnClickListener {

    final BookNoteOperateDialog dialog;


    ShareClickListener(BookNoteOperateDialog dialog) {
        this.dialog = dialog;
    }

    public void onClick(View v){

        if(dialog.listener != null){

            dialog.listener.onShare(dialog.note);
        }

        dialog.dismiss();

    }

}
