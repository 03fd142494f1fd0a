/*
 * Handles chapter-list responses for ChapterListViewBook's paging list. Request code 5 passes the
 * loader's getRsp() to loadChapterList, with the last argument true only when the loader has no
 * next page. Any other code goes to handleResult as request 67. Each path then sets the list
 * state, and failures also reset the list.
 */
package com.obletec.bplusc.reader;

import com.obletec.bplusc.presenter.model.ChapterListRsp;
import com.obletec.bplusc.reader.book.BookReader;
import com.obletec.bplusc.reader.book.chapter.ChapterListener;

class ChapterLoadResultCallback implements ChapterListener {
    final ChapterListViewBook chapterListViewBook;

    ChapterLoadResultCallback(ChapterListViewBook chapterListViewBook) {
        this.chapterListViewBook = chapterListViewBook;
    }

    @Override
    public void onChapterListLoaded(ChapterListRsp response, int requestCode) {

        switch (requestCode) {
        case 5:
            if (response == null) {
                // A null response with more pages left clears hasMore and sets state 3; with no
                // next page the state is set to -1.
                if (chapterListViewBook.chapterLoader.hasNext()) {
                    chapterListViewBook.hasMore = false;
                    if(chapterListViewBook.chapterList != null) {
                        chapterListViewBook.chapterList.setState(3);
                    }
                } else {
                    if(chapterListViewBook.chapterList != null) {
                        chapterListViewBook.chapterList.setState(-1);
                    }
                }
            } else {
                if (chapterListViewBook.chapterLoader.hasNext()) {
                    chapterListViewBook.loadChapterList("0", 67,
                            chapterListViewBook.chapterLoader.getRsp(), false);
                } else {
                    chapterListViewBook.loadChapterList("0", 67,
                            chapterListViewBook.chapterLoader.getRsp(), true);
                }
                if(chapterListViewBook.chapterList != null) {
                    chapterListViewBook.chapterList.setState(-1);
                }
            }
            break;
        default:
            // Other request codes hand the raw response to handleResult with code "0" and request
            // 67.
            chapterListViewBook.handleResult("0", 67, response);
            if(chapterListViewBook.chapterList != null) {
                chapterListViewBook.chapterList.setState(-1);
            }
            break;
        }

    }

    @Override
    public void onChapterListFailed(String data, int requestCode) {

        if (chapterListViewBook.chapterList != null) {
            chapterListViewBook.chapterList.setState(-1);
            chapterListViewBook.chapterList.reset();
        }

        // Failures are reported through handleResult, with the raw data and request 67, unless the
        // host is a BookReader reading locally.
        if (chapterListViewBook.context == null
                || !(chapterListViewBook.context instanceof BookReader)
                || (chapterListViewBook.context instanceof BookReader && !((BookReader) chapterListViewBook.context)
                        .isLocalReading())) {
            chapterListViewBook.handleResult(data, 67, null);
        }
    }
}
