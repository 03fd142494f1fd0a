/*
 * Forwards Handler messages to ChapterListViewBook.handleResult, passing arg1 as a string code,
 * what as the request type and obj as the payload.
 */
package com.obletec.bplusc.reader;

import android.os.Handler;
import android.os.Message;

class ChapterListBookHandler extends Handler {
    final ChapterListViewBook chapterListViewBook;

    ChapterListBookHandler(ChapterListViewBook chapterListViewBook) {
        this.chapterListViewBook = chapterListViewBook;
    }

    @Override
    public void handleMessage(Message msg) {
        // Messages are dropped while the view has no callback; exceptions thrown by handleResult
        // are printed and swallowed.
        if (chapterListViewBook.callback != null) {
            try {
                chapterListViewBook.handleResult(String.valueOf(msg.arg1), msg.what, msg.obj);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
