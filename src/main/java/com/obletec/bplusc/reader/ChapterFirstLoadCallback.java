/*
 * Receives the first chapter-list response for ChapterListViewBook and sets up the view from it.
 * On a non-null response it clears pending state and stores the response. It then fills in a
 * missing big logo, resets paging to page 1, refreshes the view, selects the current chapter,
 * closes the dialog and logs a debug record. A failure only closes the dialog.
 */
package com.obletec.bplusc.reader;

import com.obletec.bplusc.presenter.model.ChapterListRsp;
import com.obletec.bplusc.reader.book.chapter.ChapterListener;
import com.obletec.bplusc.util.ErrorCodes;
import com.obletec.bplusc.util.ErrorInfo;
import com.obletec.bplusc.util.LogTracker;

class ChapterFirstLoadCallback implements ChapterListener {
    final ChapterListViewBook chapterListViewBook;

    ChapterFirstLoadCallback(ChapterListViewBook chapterListViewBook) {
        this.chapterListViewBook = chapterListViewBook;
    }

    @Override
    public void onChapterListLoaded(ChapterListRsp response, int requestCode) {
        // clearPending and the response assignment run even for a null response, so a null result
        // replaces any earlier chapterListRsp but leaves the dialog open.
        chapterListViewBook.clearPending();
        chapterListViewBook.chapterListRsp = response;

        if (chapterListViewBook.chapterListRsp != null) {
            // An already known bigLogo is kept; the response supplies one only when none is set.
            if (chapterListViewBook.bigLogo == null) {
                chapterListViewBook.bigLogo = chapterListViewBook.chapterListRsp
                        .getBigLogo();
            }

            chapterListViewBook.pageIndex = 1;
            chapterListViewBook.pageStartIndex = chapterListViewBook.pageIndex;
            chapterListViewBook.initPaging();
            // prevChapterIndex is captured before refreshView and setCurrentChapter run, while
            // lastChapterIndex is read after them.
            chapterListViewBook.prevChapterIndex = chapterListViewBook.currentChapterIndex;

            chapterListViewBook.refreshView();
            chapterListViewBook.setCurrentChapter(chapterListViewBook.currentChapterId);

            chapterListViewBook.dismissDialog();
            chapterListViewBook.lastChapterIndex = chapterListViewBook.currentChapterIndex;

            String errorInfo = ErrorCodes.code17
                    + (ErrorCodes.codeBase1 + 10);
            String debugInfo = "ChapterListViewBook entered: mChapterListRsp is not null mCurChapterId"
                    + chapterListViewBook.currentChapterId;
            ErrorInfo errorInfoObj = new ErrorInfo("Service", errorInfo, null);

            LogTracker.getInstance().logDebug(chapterListViewBook.context, errorInfoObj, null,
                    debugInfo);
        }
    }

    @Override
    public void onChapterListFailed(String data, int requestCode) {
        chapterListViewBook.dismissDialog();
    }
}
