package com.obletec.bplusc.common;

import com.obletec.bplusc.util.FileUtils;
import com.obletec.bplusc.util.StorageUtil;

import java.io.File;

/**
 * The chapter cache on storage (the folders ChapterCache writes, one per content).
 */
public class FileCache
{
    private static String cacheDir()
    {
        // StorageUtil decides the directory on each call, so a storage switch changes where the
        // cache is looked for.
        return StorageUtil.isPhoneStorage() ? "/data/data/com.examplecorp.client/Reader_examplecorp/Boosk/Cache/"
                : "/sdcard/Reader_examplecorp/Books/Cache/";
    }

    /**
     * Deletes the cached chapters of a content.
     */
    public static void remove(String contentId)
    {
        File dir = new File(cacheDir() + contentId);
        // An empty id would name the cache root itself, so only a non-empty id deletes anything.
        if (contentId != null && contentId.length() > 0 && dir.exists())
        {
            FileUtils.deleteRecursively(dir);
        }
    }
}
