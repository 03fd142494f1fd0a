package com.obletec.bplusc.reader.localbook;

import com.obletec.bplusc.reader.catalog.model.ChapterEntry;

/**
 * Opens the chosen chapter, then marks the list cancelled so pending list work stops.
 */
class ChapterSelectListener implements ChapterBlockListener {

    final LocalBookChapterList chapterList;


    ChapterSelectListener(LocalBookChapterList chapterList) {
        this.chapterList = chapterList;
    }

    @Override
    public void selectChapter(ChapterEntry chapter) {
        chapterList.openChapter(chapter);
        chapterList.isCancelled = true;
    }
}
