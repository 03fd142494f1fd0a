/*
 * Completes an online chapter-list fetch for ChapterListViewBook. On success the pending loader
 * becomes the active chapterLoader, the source is marked online, the response is loaded as request
 * 67 and the loader is seeded with the selected chapters. On failure the error goes to
 * handleResult unless a BookReader host is reading locally.
 */
package com.obletec.bplusc.reader;

import com.obletec.bplusc.presenter.model.ChapterListRsp;
import com.obletec.bplusc.reader.book.BookReader;
import com.obletec.bplusc.reader.book.BookSourceType;
import com.obletec.bplusc.reader.book.chapter.ChapterListener;

class ChapterOnlineLoadCallback implements ChapterListener {
    final ChapterListViewBook chapterListViewBook;

    ChapterOnlineLoadCallback(ChapterListViewBook chapterListViewBook) {
        this.chapterListViewBook = chapterListViewBook;
    }

    @Override
    public void onChapterListLoaded(ChapterListRsp response, int requestCode) {
        // Promotion must happen before clearing: clearing pendingLoader first would leave
        // chapterLoader null, and the setChapters call below would then fail.
        chapterListViewBook.chapterLoader = chapterListViewBook.pendingLoader;
        chapterListViewBook.pendingLoader = null;
        chapterListViewBook.chapterFromOnline = true;
        chapterListViewBook.sourceType = BookSourceType.ONLINE;
        chapterListViewBook.loadChapterList("0", 67, response, false);
        chapterListViewBook.chapterLoader.setChapters(chapterListViewBook.getSelectedChapters());
        chapterListViewBook.chapterList.setState(-1);
    }

    @Override
    public void onChapterListFailed(String data, int requestCode) {
        if(chapterListViewBook.context != null && chapterListViewBook.context instanceof BookReader){
            if(((BookReader)chapterListViewBook.context).isLocalReading()){
                chapterListViewBook.chapterList.setState(-1);
                return;
            }
        }
        
        chapterListViewBook.handleResult(data, 67, null);
        chapterListViewBook.chapterList.setState(-1);
    }
}
