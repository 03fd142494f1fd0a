package com.obletec.bplusc.reader.book.chapter;

import com.obletec.bplusc.presenter.model.ChapterListRsp;

/**
 * Told when a chapter list request (of the given kind) has loaded or failed.
 */
public interface ChapterListener
{
    void onChapterListLoaded(ChapterListRsp result, int reqType);

    /**
     * bookId may be null; reqType is the kind of the request that failed.
     */
    void onChapterListFailed(String bookId, int reqType);
}
