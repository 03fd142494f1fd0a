/*
 * After login, points the reader at the previous chapter's catalog and chapter ids from
 * chapterInfo and loads it.
 */
package com.obletec.bplusc.reader.mag;

import com.obletec.bplusc.login.AfterLoginCallback;

/**
 * 点击上一章登录任务处理
 * 
 *
 */
class PreviousChapterLoginTask extends AfterLoginCallback {
    final MagazineReader reader;

    @Override
    public void execute()
    {
        // chapterInfo must be set, and both ids are assigned before loadChapter so that it reads
        // the new chapter.
        reader.catalogId = reader.chapterInfo.getPreviousCatalogId();
        reader.chapterId = reader.chapterInfo.getPreviousChapterId();
        reader.loadChapter();
    }

    PreviousChapterLoginTask(MagazineReader magazinereader)
    {
        super();
        reader = magazinereader;
    }
}
