/*
 * Runs on a background thread to load a book's chapter list from the local cache into its
 * ChapterListLoader, writing the result straight into the loader's fields. A cached list is kept
 * only if its counted chapters match its stored loaded count and it is not empty; otherwise the
 * cache entry is deleted. A kept list is published with result code 1, and if it is incomplete, a
 * fetch of the rest is started. A missing or rejected list leads to a network request when
 * connected, or a failure message when offline.
 */
package com.obletec.bplusc.reader.book.chapter;

import com.obletec.bplusc.httpservice.net.NetworkState;
import com.obletec.bplusc.util.Logger;

class CacheReadThread extends Thread
{
    CacheReadThread(ChapterListLoader loader)
    {
        super();
        this.loader = loader;
    }
    
    @Override
    public void run()
    {
        Logger.info("", "zxc read from cache start!");
        // The loader's own chapterList field receives the cache result, so the loader sees the
        // list as soon as this assignment runs.
        loader.chapterList = ChapterListCache.getInstance().readChapterList(loader.contentId);
        int totalCount = 0;
        int loadedCount = 0;
        if (loader.chapterList != null)
        {
            totalCount = loader.chapterList.getTotalCount();
            loadedCount = loader.chapterList.getLoadedCount();
            int fetchedCount = loader.countChapters(loader.chapterList);
            // Consistency check on the cached list. For example, a stored loaded count of 50 with
            // only 48 chapters in its volumes is discarded. A list with no chapters is also
            // discarded, even when its stored count is 0.
            if (fetchedCount != loadedCount || fetchedCount == 0)
            {
                ChapterListCache.getInstance().deleteChapterList(loader.contentId);
                loader.chapterList = null;
                totalCount = 0;
                loadedCount = 0;
            }
        }
        
        if (loader.chapterList != null)
        {
            Logger.info("", "zxc read from cache success!");
            loader.loaded = true;
            loader.loading = false;
            loader.totalCount = totalCount;
            loader.loadedCount = loadedCount;
            
            loader.postMessage(1, 4, loader.chapterList);
            
            // Example: 50 of 120 chapters cached; loadChapterList(false) then requests chapters
            // from 51 onward through the remain track.
            if (loader.loadedCount < loader.totalCount)
            {
                loader.loadChapterList(false);
            }
            
        }
        else
        {
            Logger.info("", "zxc read from cache failed!");
            boolean networkConnected = NetworkState.getInstance().isConnected();
            if (networkConnected)
            {
                // Falls back to a fresh request through the loader's load handler with start -1
                // and count 100.
                loader.requestChapterList(-1, 100);
            }
            else
            {
                loader.postMessage(2, 4, null);
            }
        }
    }
    
    ChapterListLoader loader;
}
