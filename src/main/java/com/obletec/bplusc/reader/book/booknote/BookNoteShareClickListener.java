/*
 * Click handler for the share dialog: it passes the dialog's current note to the listener's
 * onShare when a listener is set, then always dismisses the dialog.
 */
package com.obletec.bplusc.reader.book.booknote;

import android.view.View;

class BookNoteShareClickListener implements View.OnClickListener
{
    final BookNoteShareDialog  owner;
    BookNoteShareClickListener(final BookNoteShareDialog dialog)
    {
        super();
        owner = dialog;
    }

    public void onClick(View v)
    {
        if (owner.listener != null) {
            owner.listener.onShare(owner.note);
        }
       
        owner.dismiss();
    }

}
