/*
 * Makes sure cover images named by http URLs exist locally, starting a download when no cached
 * copy is found in the sdcard, app or backup image directories. cacheBookCover and cacheImage both
 * build a DownloadContentPresenter with DOWNLOAD_IMAGE_HTTP and the URL under the key "url", and
 * results go to the single shared downloadHandler. cacheImage also writes a found path into the
 * bookmark entry. notifyImageUpdate broadcasts an intent so the bookshelf can refresh its covers.
 * imagePathWithId only looks files up, and adds a per-id fallback file in
 * StorageUtil.getImageDir().
 */
package com.obletec.bplusc.bookshelf;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;

import com.obletec.bplusc.database.model.BookmarkEntry;
import com.obletec.bplusc.database.model.DownloadTask;
import com.obletec.bplusc.httpservice.constants.DownloadAction;
import com.obletec.bplusc.httpservice.download.AccountManager;
import com.obletec.bplusc.presenter.DownloadContentPresenter;
import com.obletec.bplusc.util.FileChecker;
import com.obletec.bplusc.util.StorageUtil;
import com.obletec.bplusc.util.StringUtils;

/**
 * 书籍封面的网络缓存处理
 */
public class BookImageCache {
    
    /**
     * One static handler serves every request, so download results from all calls in this class
     * arrive at the same place.
     */
    private static Handler downloadHandler = new DownloadModel();  // 下载书封面
    /**
     * These directories match those in BookCovers. If they diverge, a file found or cached here
     * would not be found by localCoverPath.
     */
    private static String appImageDir = "/data/data/com.novelapp.client/Reader_novelapp/.Images/";
    public static String sdcardImageDir = "/sdcard/Reader_novelapp/.Images/";
    private static String backupImageDir = "/data/data/com.novelapp.client/bak_image/";
    /**
     * Nothing is returned. It either finds an existing file and stops, or starts a download.
     * author takes precedence over coverUrl in the same way as in BookCovers.localCoverPath, and
     * non-http sources are never downloaded.
     */
    public static void cacheBookCover(DownloadTask downloadTask) {
        if (!StringUtils.isEmpty(downloadTask.author)) {
            if(downloadTask.author.startsWith("http://")) {
                String sdcardPath = sdcardImageDir + StorageUtil.fileNameOf(downloadTask.author);
                String appPath = appImageDir + StorageUtil.fileNameOf(downloadTask.author);
                String backupPath = backupImageDir + StorageUtil.fileNameOf(downloadTask.author);
                String imagePath = null;
                if(FileChecker.exists(sdcardPath)) {
                    imagePath = sdcardPath;
                } else if (FileChecker.exists(appPath)) {
                    imagePath = appPath;
                } else if (FileChecker.exists(backupPath)) {
                    imagePath = backupPath;
                } 
                if (imagePath == null) {
                    if(downloadTask.author != null) {
                        // A URL with only a scheme and host has a null or empty path, so no file
                        // name can be derived and no request is made.
                        String urlPath = Uri.parse(downloadTask.author).getPath();
                        if (urlPath == null || (urlPath != null && "".equals(urlPath))) {
                            return;
                        }
                    }
                    DownloadContentPresenter presenter = new DownloadContentPresenter(AccountManager.getContext(),
                            downloadHandler, DownloadAction.DOWNLOAD_IMAGE_HTTP);
                    Bundle params = new Bundle();
                    params.putString("url", downloadTask.author);
                    // The downloaded image is handed to downloadHandler, not to this caller.
                    presenter.requestWithParams(params);
                }
            }
        } else if (!StringUtils.isEmpty(downloadTask.coverUrl)) {
            if(downloadTask.coverUrl.startsWith("http://")) {
                String sdcardPath = sdcardImageDir + StorageUtil.fileNameOf(downloadTask.coverUrl);
                String appPath = appImageDir + StorageUtil.fileNameOf(downloadTask.coverUrl);
                String imagePath = null;
                // The lookup order is app then sdcard, with no backup, matching the coverUrl
                // branch of localCoverPath.
                if(FileChecker.exists(appPath)) {
                    imagePath= appPath;
                } else if (FileChecker.exists(sdcardPath)){
                    imagePath = sdcardPath;
                } 
                if (imagePath == null) {
                    if(downloadTask.coverUrl != null) {
                        String urlPath = Uri.parse(downloadTask.coverUrl).getPath();
                        if (urlPath == null || (urlPath != null && "".equals(urlPath))) {
                            return;
                        }
                    }
                    DownloadContentPresenter presenter = new DownloadContentPresenter(AccountManager.getContext(),
                            downloadHandler, DownloadAction.DOWNLOAD_IMAGE_HTTP);
                    Bundle params = new Bundle();
                    params.putString("url", downloadTask.coverUrl);
                    presenter.requestWithParams(params);
                }
            }
        }
    }
    
    /**
     * When a cached file exists, its path is stored in entry.imagePath. When a download is
     * started, entry.imagePath is left unchanged.
     */
    public static void cacheImage(BookmarkEntry entry) {
        if (!StringUtils.isEmpty(entry.imageUrl)) {
            if(entry.imageUrl.startsWith("http://")) {
                String sdcardPath = sdcardImageDir + StorageUtil.fileNameOf(entry.imageUrl);
                String appPath = appImageDir + StorageUtil.fileNameOf(entry.imageUrl);
                String backupPath = backupImageDir + StorageUtil.fileNameOf(entry.imageUrl);
                String imagePath = null;
                if(FileChecker.exists(sdcardPath)) {
                    imagePath = sdcardPath;
                } else if (FileChecker.exists(appPath)) {
                    imagePath = appPath;
                } else if (FileChecker.exists(backupPath)) {
                    imagePath = backupPath;
                } 
                if (imagePath == null) {
                    if(entry.imageUrl != null) {
                        String urlPath = Uri.parse(entry.imageUrl).getPath();
                        if (urlPath == null || (urlPath != null && "".equals(urlPath))) {
                            return;
                        }
                    }
                    DownloadContentPresenter presenter = new DownloadContentPresenter(AccountManager.getContext(),
                            downloadHandler, DownloadAction.DOWNLOAD_IMAGE_HTTP);
                    Bundle params = new Bundle();
                    params.putString("url", entry.imageUrl);
                    presenter.requestWithParams(params);
                } else {
                    entry.imagePath = imagePath;
                }
            } else {
                // A non-http URL is copied into imagePath as a local path without checking that
                // the file exists.
                entry.imagePath = entry.imageUrl;
            }
        }
    }
    
    /**
     * Package-private. When AccountManager has no context the broadcast is skipped silently.
     */
    static void notifyImageUpdate() {
        // 发广播更新书架封面
        if(AccountManager.getContext() != null) {
            Intent intent = new Intent("action_localbookshelf_update_imagecom.novelapp.client");
            AccountManager.getContext().sendBroadcast(intent);
        }
    }
    
    /**
     * Passes id "0", so the last fallback is the file "0.jpg" in StorageUtil.getImageDir().
     */
    public static String imagePathOf(String imgUrl) {
        return imagePathWithId(imgUrl, "0");
    }
    
    /**
     * Returns null for a null URL. For pathIdString "42", the fourth candidate is getImageDir() +
     * "42.jpg", checked only after the sdcard, app and backup files.
     */
    public static String imagePathWithId(String imgUrl, String pathIdString) {
        String imagePath = null;
        if(imgUrl != null) {
            if(imgUrl.startsWith("http://")) {
                String sdcardPath = sdcardImageDir + StorageUtil.fileNameOf(imgUrl);
                String appPath = appImageDir + StorageUtil.fileNameOf(imgUrl);
                String backupPath = backupImageDir + StorageUtil.fileNameOf(imgUrl);
                String defaultPath = StorageUtil.getImageDir() + pathIdString + ".jpg";
                if(FileChecker.exists(sdcardPath)) {
                    imagePath = sdcardPath;
                } else if (FileChecker.exists(appPath)) {
                    imagePath= appPath;
                } else if (FileChecker.exists(backupPath)) {
                    imagePath = backupPath;
                } else if (FileChecker.exists(defaultPath)) {
                    imagePath = defaultPath;
                } else {
                    imagePath = null;
                }
            } else if(FileChecker.exists(imgUrl)){
                imagePath = imgUrl;
            } else {
                imagePath = null;
            }
        }
        return imagePath;
    }
}
