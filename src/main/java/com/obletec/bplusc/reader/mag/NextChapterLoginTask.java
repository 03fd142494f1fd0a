/*
 * After login, points the reader at the next chapter's catalog and chapter ids taken from
 * chapterInfo and loads it.
 */
package com.obletec.bplusc.reader.mag;

import com.obletec.bplusc.login.AfterLoginCallback;

/**
 * 点击下一章登录后的任务处理
 * 
 *
 */
class NextChapterLoginTask extends AfterLoginCallback {
    final MagazineReader reader;

    @Override
    public void execute()
    {
        // chapterInfo must be set, and both ids are assigned before loadChapter runs so that it
        // sees the new chapter.
        reader.catalogId = reader.chapterInfo.getNextCatalogId();
        reader.chapterId = reader.chapterInfo.getNextChapterId();
        reader.loadChapter();
    }

    NextChapterLoginTask(MagazineReader magazinereader)
    {
        super();
        reader = magazinereader;
    }
}
