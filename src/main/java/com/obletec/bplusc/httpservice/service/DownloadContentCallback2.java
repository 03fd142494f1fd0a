package com.obletec.bplusc.httpservice.service;

import com.obletec.bplusc.ebook.download.ChapterDownloader;

class DownloadContentCallback2 implements ChapterDownloader
{
    final DownloadContentService downloadService;

    DownloadContentCallback2(DownloadContentService dcs)
    {
        downloadService = dcs;
    }
    
    @Override
    public void onDownloaded(Object object, int progress)
    {

    }

    @Override
    public void onFailed(int type, int errCode, String username)
    {

    }

}
