/*
 * Handles the chapter list's back button. It records a click for BookReader hosts, asks the host
 * through ReaderCallback to go back, then dismisses the view's dialog.
 */
package com.obletec.bplusc.reader;

import android.view.View;

import com.obletec.bplusc.reader.book.BookReader;

class ChapterListBackClickListener implements View.OnClickListener {
    final ChapterListViewBook chapterListViewBook;

    ChapterListBackClickListener(ChapterListViewBook chapterListViewBook) {
        this.chapterListViewBook = chapterListViewBook;
    }

    @Override
    public void onClick(View v) {
        if(chapterListViewBook.context != null && chapterListViewBook.context instanceof BookReader){
            chapterListViewBook.trackClick("book_list_clickBack", "");
        }

        ((ReaderCallback) chapterListViewBook.context).goBack();
        chapterListViewBook.dismissDialog();
    }
}
