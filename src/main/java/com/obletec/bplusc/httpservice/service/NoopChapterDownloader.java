/*
 * ChapterDownloader whose three callbacks do nothing, so chapter-loaded, error and status events
 * passed to it are dropped; it only keeps the DownloadContentService it was created with.
 */
package com.obletec.bplusc.httpservice.service;

import com.obletec.bplusc.ebook.download.ChapterDownloader;
import com.obletec.bplusc.ebook.model.Chapter;

class NoopChapterDownloader implements ChapterDownloader
{
    final DownloadContentService downloadService;

    NoopChapterDownloader(DownloadContentService dcs)
    {
        downloadService = dcs;
    }
    
    @Override
    public void onChapterLoaded(Chapter object, int progress)
    {

    }

    @Override
    public void onError(int type, int errCode, String username)
    {

    }

    @Override
    public void onChapterStatus(int status, int chapterIndex, String chapterPath)
    {

    }

}
