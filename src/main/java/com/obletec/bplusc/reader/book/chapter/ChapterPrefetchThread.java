/*
 * Brings the chapter-list cache in line with the loader on a background thread. If the chapter
 * count in chapterList differs from loadedCount, the cached list for contentId is deleted;
 * otherwise the current list is stored. This is the same logic ChapterRefreshThread runs.
 */
package com.obletec.bplusc.reader.book.chapter;

/**
 * 更新缓存的章节列表
 */
class ChapterPrefetchThread extends Thread {

    ChapterPrefetchThread(ChapterListLoader owner) {
        this.owner = owner;
    }

    final ChapterListLoader owner;

    @Override
    public void run() {

        if (owner.countChapters(owner.chapterList) != owner.loadedCount) {
            ChapterListCache.getInstance().deleteChapterList(owner.contentId);
        } else {
            ChapterListCache.getInstance().cacheChapterList(owner.chapterList,
                    owner.contentId);
        }

    }
}
