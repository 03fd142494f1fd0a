/*
 * Brings the chapter-list cache in line with the loader on a background thread. A chapter count
 * that differs from loadedCount deletes the cached list for contentId, and a matching count stores
 * the current list.
 */
package com.obletec.bplusc.reader.book.chapter;

class ChapterRefreshThread extends Thread {

    ChapterRefreshThread(ChapterListLoader owner) {
        this.owner = owner;
    }

    final ChapterListLoader owner;

    /**
     * 缓存章节列表
     */
    @Override
    public void run() {

        // A mismatch means the list in memory is incomplete, so dropping the cache avoids keeping
        // partial data.
        if (owner.countChapters(owner.chapterList) != owner.loadedCount) {
            // 删除缓存数据
            ChapterListCache.getInstance().deleteChapterList(owner.contentId);
        } else {
            ChapterListCache.getInstance().cacheChapterList(owner.chapterList,
                    owner.contentId);
        }
    }

}
