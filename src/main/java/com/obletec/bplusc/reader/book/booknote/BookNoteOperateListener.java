/*
 * Callbacks that BookNoteOperateDialog makes with the note the user picked; each one runs before
 * the dialog is dismissed.
 */
package com.obletec.bplusc.reader.book.booknote;

public interface BookNoteOperateListener {

    public void onShare(BookNote note);

    public void onDelete(BookNote note);

    public void onEdit(BookNote note);


}
