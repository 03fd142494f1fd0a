package com.obletec.bplusc.cache;

import com.obletec.bplusc.common.FileCache;

/**
 * Cached files of the bookshelf's items.
 */
public class FileHelper
{
    /**
     * Deletes the cache kept under name (a content or chapter id).
     */
    public static void removeFile(String name)
    {
        // A null or empty name deletes nothing, because FileCache checks it.
        FileCache.remove(name);
    }
}
