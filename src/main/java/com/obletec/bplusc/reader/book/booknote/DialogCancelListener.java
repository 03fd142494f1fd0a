/*
 * Cancel callback given to the edit screen's loading dialog; its cancel has an empty body and
 * leaves the activity untouched.
 */
package com.obletec.bplusc.reader.book.booknote;

import com.obletec.bplusc.view.CancelListener;

class DialogCancelListener implements CancelListener {

    final BookNoteEditActivity activity;


    DialogCancelListener(BookNoteEditActivity activity) {
        this.activity = activity;
    }

    public void cancel(){

    }
}
