package com.obletec.bplusc.reader.book.chapter;

import com.obletec.bplusc.presenter.model.ChapterListRsp;

/**
 * Loads a book's chapter list: in pages from the server (or the cache), with a refresh that asks
 * for the chapters added since, and the remainder joined to what is loaded.
 */
public interface ChapterLoader
{
    /**
     * ChapterListActivity passes a 1-based page number as start and 100 as count.
     */
    ChapterListRsp getChapterList(boolean autoDownload, int start, int count);

    void loadChapterList(boolean refresh);

    boolean isPullRefresh();

    boolean isLoaded();

    boolean isLoadingRemain();

    void refreshChapters();

    boolean isRefreshing();

    void cancelRefresh();

    /**
     * ChapterListActivityListener shows this in place of a successful kind-5 result.
     */
    ChapterListRsp getMergedChapterList();

    void destroy();
}
