/*
 * Takes the result of a book-note load and writes it into the shared BookReader state. On success
 * the notes go into reader.blockEntries, the loading and changed flags are cleared, the note
 * display is refreshed and the chapter list gets "0". On failure, code 7071 goes to an
 * ErrorDialogHelper with a BookNoteLoadCallback; any other code clears the loading flag, marks the
 * notes changed and is passed to the chapter list.
 */
package com.obletec.bplusc.reader.book;

import com.obletec.bplusc.layout.ErrorDialogHelper;
import com.obletec.bplusc.reader.book.booknote.BookNoteCallback;
import com.obletec.bplusc.util.Logger;

import java.util.ArrayList;
import java.util.List;

class BookNoteLoadListener implements BookNoteCallback {
    final BookReader reader;

    BookNoteLoadListener(BookReader r) {
        reader = r;
    }

    @Override
    public void onNotesLoaded(List notes) {
        Logger.info(reader.logTag,
                "zxc BookNoteGetter.onLoadSuccess noteList = " + notes.size());
        // new ArrayList copies the element references, so blockEntries is a separate list from the
        // one passed in.
        reader.blockEntries = new ArrayList(notes);
        reader.isBookNoteLoading = false;
        reader.isNoteChanged = false;
        reader.refreshNoteDisplay();
        if (reader.chapterListView != null) {
            // "0" goes to the same chapter-list method that gets the raw error codes in onError.
            reader.chapterListView.onNoteLoadResult("0");
        }
    }

    @Override
    public void onError(String errorCode) {
        // The null check comes first so equalsIgnoreCase is never called on null. This branch
        // leaves isBookNoteLoading as it was.
        if (errorCode != null && errorCode.equalsIgnoreCase("7071")) {
            new ErrorDialogHelper(reader.appContext).handleError(true, errorCode,
                    new BookNoteLoadCallback(this, errorCode));
        } else {
            Logger.info(reader.logTag,
                    "zxc BookNoteGetter.onLoadFail() status = " + errorCode);
            reader.isBookNoteLoading = false;
            // isNoteChanged ends true after a failure and false after a success.
            reader.isNoteChanged = true;
            if (reader.chapterListView != null) {
                reader.chapterListView.onNoteLoadResult(errorCode);
            }
        }
    }
}
