/*
 * Runs off the UI thread to sync the chapter cache with the loader. The list is cached under its
 * content id only when countChapters equals loadedCount; otherwise the cached entry is deleted.
 */
package com.obletec.bplusc.reader.book.chapter;

class ChapterFetchThread extends Thread
{
    final MebChapterListLoader owner;

    ChapterFetchThread(MebChapterListLoader loader)
    {
        super();
        owner = loader;
    }

    @Override
    public void run()
    {
        int count = 0;
        count = owner.countChapters(owner.chapterList);
        if (count != this.owner.loadedCount)
        {
            ChapterListCache.getInstance().deleteChapterList(owner.contentId);
        }
        else
        {
            ChapterListCache.getInstance().cacheChapterList(owner.chapterList, owner.contentId);
        }
    }
}
