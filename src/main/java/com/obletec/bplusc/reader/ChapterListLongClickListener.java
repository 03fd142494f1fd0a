/*
 * Handles long presses on the chapter list view's note list by opening the note menu for the
 * pressed note.
 */
package com.obletec.bplusc.reader;

import android.view.View;
import android.widget.AdapterView;

import com.obletec.bplusc.reader.book.BookReader;
import com.obletec.bplusc.reader.book.booknote.BookNote;

class ChapterListLongClickListener
    implements android.widget.AdapterView.OnItemLongClickListener
{
    final ChapterListViewBook chapterList;
    
    ChapterListLongClickListener(ChapterListViewBook chapterListViewBook)
    {
        super();
        chapterList = chapterListViewBook;
    }

    public boolean onItemLongClick(AdapterView adapterView, View view, int i, long l)
    {
        boolean consumed;
        // While a BookReader's chapter list is not ready, the press is consumed and nothing is
        // shown; otherwise the menu opens and returning false leaves the event unconsumed.
        if (chapterList.context != null && (chapterList.context instanceof BookReader) && !((BookReader)chapterList.context).isChapterListReady())
        {
            consumed = true;
        } else
        {
            chapterList.showNoteMenu((BookNote)chapterList.noteAdapter.getItem(i));
            consumed = false;
        }
        return consumed;
    }
}
