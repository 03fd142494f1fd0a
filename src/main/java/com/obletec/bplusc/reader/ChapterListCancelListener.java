/*
 * On cancel, if a loader is pending, clears its chapters by passing null to setChapters.
 */
package com.obletec.bplusc.reader;

import com.obletec.bplusc.view.CancelListener;

class ChapterListCancelListener implements CancelListener {
    final ChapterListViewBook chapterListViewBook;

    ChapterListCancelListener(ChapterListViewBook chapterListViewBook) {
        this.chapterListViewBook = chapterListViewBook;
    }

    @Override
    public void cancel() {
        if (chapterListViewBook.pendingLoader != null) {
            chapterListViewBook.pendingLoader.setChapters(null);
        }
    }
}
