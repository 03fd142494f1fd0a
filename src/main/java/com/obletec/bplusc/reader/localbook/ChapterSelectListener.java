/*
 * Reacts to a chapter chosen in the chapter block by opening the reader at that chapter and then
 * cancelling the chapter list's loading.
 */
package com.obletec.bplusc.reader.localbook;

import com.obletec.bplusc.reader.chapter.model.TocEntry;

class ChapterSelectListener implements ChapterBlockListener {

    final LocalBookChapterList chapterList;


    ChapterSelectListener(LocalBookChapterList chapterList) {
        this.chapterList = chapterList;
    }

    @Override
    public void selectChapter(TocEntry chapter) {
        chapterList.startReader(chapter);
        chapterList.cancelLoading();
    }
}
