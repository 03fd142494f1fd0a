/*
 * Links the page seek bar to the chapter list: a page hint shows while seeking, and the current
 * page changes only when the seek lands on a different page; total is ignored.
 */
package com.obletec.bplusc.reader.localbook;

import com.obletec.bplusc.reader.widget.PageSeekCallback;

class PageBarEventHandler implements PageSeekCallback {

    final LocalBookChapterList chapterList;

    PageBarEventHandler(LocalBookChapterList chapterList) {
        this.chapterList = chapterList;
    }

    @Override
    public void onSeekEnd() {
        chapterList.hidePageHint();
    }

    @Override
    public void onSeekStart() {
        chapterList.showPageHint();
    }

    @Override
    public void onSeekTo(int page, int total) {
        if (chapterList.currentPage != page)
            chapterList.setCurrentPage(page);
    }
}
