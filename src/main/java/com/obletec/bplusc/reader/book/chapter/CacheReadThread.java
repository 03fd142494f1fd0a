package com.obletec.bplusc.reader.book.chapter;

import com.obletec.bplusc.httpservice.net.NetworkState;
import com.obletec.bplusc.util.Logger;

/**
 * Reads the cached chapter list off the main thread. It falls back to the network when the cache
 * is missing or unusable, or reports failure when there is no connection.
 */
class CacheReadThread extends Thread
{
    CacheReadThread(ChapterListLoader loader)
    {
        super();
        reader = loader;
    }
    
    @Override
    public void run()
    {
        Logger.info("", "zxc read from cache start!");
        // Writes the loader's fields directly from this background thread.
        reader.chapterList = ChapterListCache.getInstance().readChapterList(reader.contentId);
        int totalCount = 0;
        int loadedCount = 0;
        if (reader.chapterList != null)
        {
            totalCount = reader.chapterList.getTotalCount();
            loadedCount = reader.chapterList.getLoadedCount();
            int fetchedCount = reader.countChapters(reader.chapterList);
            // A cache whose stored loaded count does not match its actual chapters, or that holds
            // no chapters, is deleted and treated as a miss.
            if (fetchedCount != loadedCount || fetchedCount == 0)
            {
                ChapterListCache.getInstance().deleteChapterList(reader.contentId);
                reader.chapterList = null;
                totalCount = 0;
                loadedCount = 0;
            }
        }
        
        if (reader.chapterList != null)
        {
            Logger.info("", "zxc read from cache success!");
            reader.loaded = true;
            reader.loading = false;
            reader.totalCount = totalCount;
            reader.loadedCount = loadedCount;
            
            reader.postMessage(1, 4, reader.chapterList);
            
            // A cache hit that is only partly loaded goes on to fetch the rest from the network.
            if (reader.loadedCount < reader.totalCount)
            {
                reader.loadChapterList(false);
            }
            
        }
        else
        {
            Logger.info("", "zxc read from cache failed!");
            boolean networkConnected = NetworkState.getInstance().isConnected();
            if (networkConnected)
            {
                reader.requestChapterList(-1, 100);
            }
            else
            {
                reader.postMessage(2, 4, null);
            }
        }
    }
    
    ChapterListLoader reader;
}
