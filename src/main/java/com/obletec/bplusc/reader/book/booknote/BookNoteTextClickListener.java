/*
 * Click handler for the note text popup: it sends the popup's note to the listener's onEdit and
 * closes the popup.
 */
package com.obletec.bplusc.reader.book.booknote;

import android.view.View;

class BookNoteTextClickListener implements View.OnClickListener
{
    final BookNoteTextDialog  owner;
    BookNoteTextClickListener(final BookNoteTextDialog dialog)
    {
        super();
        owner = dialog;
    }

    public void onClick(View v)
    {
        // When note or listener is null, the tap is ignored and the popup stays open.
        if (owner.note != null && owner.listener != null)
        {
            owner.listener.onEdit(owner.note);
            owner.dismiss();
        }
    }

}
