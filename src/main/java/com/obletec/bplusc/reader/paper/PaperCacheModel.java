/*
 * Keeps a concurrent map of PaperItem entries keyed by URL and a list of pending URLs, and deletes
 * the matching image files in StorageUtil's image directory when entries go. removeUrl drops one
 * entry and its file. release removes every entry through removeUrl, sweeps extension-less files
 * from the directory, and then sets both collections to null. After release, removeUrl returns
 * false and clearPending does nothing.
 */
package com.obletec.bplusc.reader.paper;

import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.StorageUtil;

import java.io.File;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class PaperCacheModel {
    private final String logTag = "MnPaperNewsModel";

    /**
     * Keys are the URL strings passed to removeUrl, and values are cast to PaperItem when read.
     */
    private ConcurrentHashMap urlCache = new ConcurrentHashMap();

    private LinkedList pendingUrls = new LinkedList();

    /**
     * Removes an entry from the cache together with its cached image file.
     */
    public synchronized boolean removeUrl(String altURL) {
        // A null, blank or whitespace-only URL, or a cache already nulled by release, returns
        // false without touching any file.
        if (altURL != null && !"".equals(altURL.trim()) && urlCache != null) {

            PaperItem newsold = (PaperItem) urlCache.remove(altURL);
            // The file is deleted even when no map entry existed, so the return value only reports
            // whether an entry was removed. For example, a URL with a cached file but no entry
            // deletes the file and returns false.
            deleteCachedFile(altURL);
            Logger.info(logTag, "341..removeURL=" + altURL);
            return (newsold != null);

        }
        return false;
    }

    private void deleteCachedFile(String id) {
        try {
            // Any failure while building the path or deleting is printed, not thrown, so removeUrl
            // always goes on to log and return.
            String filePath = StorageUtil.getImagesDir()
                    + StorageUtil.imageFileName(id);
            File file = new File(filePath);
            if (file.exists()) {
                file.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Deletes files without an extension from the image directory, stopping at "findData".
    private void clearCacheDir() {
        try {
            String filePath = StorageUtil.getImagesDir();
            File file = new File(filePath);
            if (file.exists() && file.isDirectory()) {
                File[] files = file.listFiles();
                int size = files.length;
                if (size > 0) {
                    String fullPath;
                    String suffix;
                    File cacheFile;
                    for (int i = 0; i < size; i++) {
                        fullPath = files[i].getAbsolutePath();
                        // Takes the text after the last "/", e.g. "abc" from ".../images/abc". A
                        // name like "a.jpg" contains a dot and is kept.
                        suffix = fullPath.substring(fullPath.lastIndexOf("/") + 1);
                        if (suffix != null && !suffix.contains(".") && !suffix.endsWith(".png") && !suffix.endsWith(".jpg")
                                && !suffix.endsWith(".jpeg") && !suffix.endsWith(".gif") && !suffix.endsWith(".bmp")) {
                            if (suffix.equalsIgnoreCase("findData")) {
                                // The break ends the whole scan, so no file listed after
                                // "findData" is deleted. The order comes from File.listFiles,
                                // which Java does not define.
                                break;
                            }
                            cacheFile = new File(fullPath);
                            if (cacheFile.exists()) {
                                cacheFile.delete();
                                Logger.info(logTag, fullPath + " deleted success!!!");
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Releases all cached entries and their files.
     */
    public void release() {
        if (urlCache != null) {
            for (Map.Entry entry : (Set<Map.Entry>) urlCache.entrySet()) {
                // Each item's id is used as the key, so an entry stored under a different key
                // stays until the clear below. ConcurrentHashMap's iterator tolerates removals
                // made during the loop.
                removeUrl(((PaperItem)entry.getValue()).getId());
            }
            urlCache.clear();
            // Nulled after clearing, so later removeUrl and release calls skip the map.
            urlCache = null;
        }
        clearCacheDir();
        if (pendingUrls != null) {
            pendingUrls.clear();
            pendingUrls = null;
        }
    }

    /**
     * Empties the pending list but keeps the list itself. It does nothing once release has nulled
     * it.
     */
    public void clearPending() {
        if (pendingUrls != null && !pendingUrls.isEmpty()) {
            pendingUrls.clear();
        }
    }

}
