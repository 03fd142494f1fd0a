/*
 * Runs after login to reload the chapter list and notes of ChapterListViewBook.
 */
package com.obletec.bplusc.reader;

import com.obletec.bplusc.login.AfterLoginCallback;
import com.obletec.bplusc.reader.book.BookReader;

class ChapterListLoadTask extends AfterLoginCallback {
    final ChapterListViewBook chapterListViewBook;

    ChapterListLoadTask(ChapterListViewBook chapterListViewBook) {
        this.chapterListViewBook = chapterListViewBook;
    }

    @Override
    public void execute() {
        // A totalCount of 200 or fewer forces pageCount to 1.
        if (chapterListViewBook.totalCount <= 200) {
            chapterListViewBook.pageCount = 1;
        }
        chapterListViewBook.refreshList();
        // 登录之后，重新加载笔记信息
        if (BookReader.getInstance() != null) {
            // Local notes are reloaded by the reader; otherwise page "0" is loaded by id unless
            // the reader skips note reload. With no reader instance, no note work is done.
            if (BookReader.getInstance().hasLocalNotes()) {
                BookReader.getInstance().reloadNotes();
            } else if (!BookReader.getInstance().skipNoteReload()) {
                chapterListViewBook.loadPageById("0");
            }
        }
    }
}
