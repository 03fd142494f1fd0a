/*
 * Handles chapter-loading results for BookReader. An arg1 of 0 restarts online loading of the
 * current chapter from a cleared state. An arg1 of 7071 passes the error to ErrorDialogHelper with
 * a callback that retries after login. Messages are ignored while the reader has no
 * bookInfoHandler, and every handled message first dismisses the reader's dialogs.
 */
package com.obletec.bplusc.reader.book;

import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.layout.ErrorDialogHelper;

class ReaderMessageHandler extends Handler {

    final BookReader reader;

    ReaderMessageHandler(BookReader reader) {
        super();
        this.reader = reader;
    }

    @Override
    public void handleMessage(Message msg) {
        if (reader.bookInfoHandler != null) {
            super.handleMessage(msg);
            reader.dismissDialogs();

            // Bookmarks are cleared and progress saved before the null check, so both happen even
            // when no display chapter id is available.
            if (msg.arg1 == 0) {
                if (reader.bookmarks != null) {
                    reader.bookmarks.clear();
                }
                reader.saveReadingProgress();
                if (reader.currentChapter == null || reader.currentChapter.getDisplayChapterId() == null) {
                    return;
                }

                reader.displayChapterId = reader.currentChapter.getDisplayChapterId();
                reader.characterOffset = 0;
                reader.fascicleId = reader.currentChapter.getFascicleId();

                // The prefetched neighbouring chapters and the chapter cache are dropped before
                // fetching again; the current chapter moves to mPreviousPageRsp before it is
                // cleared.
                if (reader.mPrevChapterRsp != null)
                {
                    reader.mPrevChapterRsp.release();
                    reader.mPrevChapterRsp = null;
                }

                if (reader.mNextChapterRsp != null)
                {
                    reader.mNextChapterRsp.release();
                    reader.mNextChapterRsp = null;
                }

                reader.bookSourceType = BookSourceType.ONLINE;
                reader.chapterCache.clear();

                reader.openChapterList();
                reader.mPreviousPageRsp = reader.currentChapter;
                reader.currentChapter = null; // 当前章节已经转到前一章节
                reader.startDataFetching();
                return;
            } else if (msg.arg1 == 7071 && !ErrorDialogHelper.dismissDialogs(reader)) {
                ErrorDialogHelper dialogHelper = new ErrorDialogHelper(reader);
                dialogHelper.handleError(true, "7071",
                        new ReaderLoginCallback(ReaderMessageHandler.this));

            }
            return;
        }
    }
}
