/*
 * Lists the four operations that can be applied to a book note.
 */
package com.obletec.bplusc.reader.book.booknote;

public enum BookNoteAction
{
    share,
    modify,
    delete,
    add
}
