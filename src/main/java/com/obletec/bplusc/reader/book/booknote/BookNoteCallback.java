/*
 * Receives the outcome of a note load: either the full list or an error string.
 */
package com.obletec.bplusc.reader.book.booknote;

import java.util.List;

public interface BookNoteCallback
{
    abstract void onNotesLoaded(List notes); 

    abstract void onError(String info);
}
