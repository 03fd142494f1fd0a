/*
 * Background task that keeps the chapter cache consistent. When countChapters matches loadedCount
 * the list is stored under the content id; on a mismatch the cached entry is deleted.
 */
package com.obletec.bplusc.reader.book.chapter;

class ChapterReloadThread extends Thread
{
    final MebChapterListLoader owner;

    ChapterReloadThread(MebChapterListLoader loader)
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
