/*
 * Drives a bookmark sync. setSyncType stores the type and, when the network is up, asks a
 * GetNewBookmarkPresenter for all bookmarks, passing a BookshelfHandler built around this object.
 * handleSyncResult turns a bundle tagged 37 into a low-priority BookMarkSyncThread, which does the
 * database work and reports back through sendSyncResultBroadcast and, for type 2,
 * downloadCoverImages. stopRequests releases whichever presenters are still held.
 */
package com.obletec.bplusc.bookshelf;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.obletec.bplusc.database.BookmarkDao;
import com.obletec.bplusc.database.BookmarkShelfDao;
import com.obletec.bplusc.database.model.BookmarkEntry;
import com.obletec.bplusc.database.model.BookmarkList;
import com.obletec.bplusc.httpservice.constants.DownloadAction;
import com.obletec.bplusc.httpservice.network.NetworkManager;
import com.obletec.bplusc.presenter.DownloadContentPresenter;
import com.obletec.bplusc.presenter.GetNewBookmarkPresenter;
import com.obletec.bplusc.recentlyread.RecentlyReadManager;
import com.obletec.bplusc.util.ErrorCodes;
import com.obletec.bplusc.util.ErrorInfo;
import com.obletec.bplusc.util.FileChecker;
import com.obletec.bplusc.util.LogTracker;
import com.obletec.bplusc.util.StorageUtil;
import com.obletec.bplusc.util.StringUtils;

/**
 * 本地书签与书架同步类
 */
public class LocalBookMarkSynchronizer {
    /**
     * 同步类型{@value}
     */
    int syncType = 0;

    /**
     * 取消标志{@value}
     */
    boolean cancelled = false;

    /**
     * 应用上下文
     */
    Context context;

    /**
     * Also used from BookMarkSyncThread on its own thread; its methods are synchronized.
     */
    LocalBookMarkSyncUtil bookMarkSyncer;

    private DownloadContentPresenter imagePresenter;

    private GetNewBookmarkPresenter syncPresenter;

    /**
     * Created with the instance and given to both the sync and cover presenters.
     */
    private Handler handler = new BookshelfHandler(this);

    /**
     * 
     * @param argContext 应用上下文
     */
    public LocalBookMarkSynchronizer(final Context argContext) {
        context = argContext;
        bookMarkSyncer = new LocalBookMarkSyncUtil(context);
    }

    /**
     * @param type 同步类型
     */
    public void setSyncType(final int type) {
        // The type is stored before the request is sent, so the worker thread can read it later.
        cancelled = false;
        syncType = type;
        syncBookMarksFromServer();
    }

    /**
     * 
     * @param data 同步的结果
     * @param threadID 线程ID
     */
    void handleSyncResult(final Bundle data, final int threadID) {
        // Only ID 37 is handled; any other ID is ignored and sends no broadcast.
        switch (threadID) {
        case 37:
            try {
                String keySys = "sys";
                String keyUser = "user";
                // "sys" holds the list merged into recently read and "user" the list synced into
                // the local tables. Any exception here, such as a failed cast, sends a failure
                // broadcast with no type and logs the error.
                BookmarkList bookMarkSyncedList = (BookmarkList)data.getSerializable(keySys);
                BookmarkList bookMarkList = (BookmarkList)data.getSerializable(keyUser);
                BookmarkShelfDao bookShelfDao = BookmarkShelfDao.getInstance();
                RecentlyReadManager manager = new RecentlyReadManager(
                        context);
                Thread thread = new BookMarkSyncThread(this, manager, bookMarkSyncedList, bookShelfDao, bookMarkList);
                // Minimum priority makes the database merging yield to other threads.
                thread.setPriority(Thread.MIN_PRIORITY);
                thread.start();

            } catch (Exception e) {
                sendSyncResultBroadcast(false, -1);

                String errorCode = ErrorCodes.code01 + (ErrorCodes.codeBase1 + 2);
                String source = "System";
                LogTracker.getInstance().logError(context,
                        new ErrorInfo(source, errorCode, null), null, e);
            }
            break;

        default:
            break;
        }
    }

    /**
     * 从服务器获取书签同步到本地
     */
    private void syncBookMarksFromServer() {
        boolean isNetWorkAvailable = NetworkManager.getInstance().isNetworkAvailable();
        // Without a network nothing is requested and no broadcast follows this call.
        if (isNetWorkAvailable) {
            Bundle requestParams = new Bundle();
            // Any earlier presenter is released before the new one replaces it, so at most one
            // sync presenter is held.
            if (null != syncPresenter) {
                syncPresenter.release();
                syncPresenter = null;
            }
            syncPresenter = new GetNewBookmarkPresenter(context, handler);

            requestParams.putInt("markType", 3);
            requestParams.putBoolean("is_get_all", true);

            syncPresenter.requestWithParams(requestParams);
        }
    }

    /**
     * 
     * @param result 同步的结果
     * @param type 同步的类型
     */
    void sendSyncResultBroadcast(final boolean result, int type) {
        if (null != context) {
            Intent intent = new Intent(
                    "action_localbookmark_update_datacom.zensario.client");
            intent.putExtra("result", result);
            // -1 is used by the failure path: the intent then carries only "result", and receivers
            // find no "type" extra.
            if (type == -1) {
                //ignored
            } else {
                intent.putExtra("type", type);
            }
            context.sendBroadcast(intent);
        }
    }

    /**
     * 发送广播更新本地书架的封面
     */
    final void sendBookshelfUpdateBroadcast() {
        if (null != context) {
            Intent intent = new Intent(
                    "action_localbookshelf_update_imagecom.zensario.client");
            context.sendBroadcast(intent);
        }
    }

    /**
     * 设置取消标志
     */
    public void cancelSync() {
        this.cancelled = true;
    }

    /**
     * 缓存本地书签的封面
     */
    final void downloadCoverImages() {
        // Requests cover downloads for recent bookmarks, preferring coverUrl over altCoverUrl,
        // when no file for that URL exists yet.
        BookmarkDao bookShelfDb = BookmarkDao.getInstance();
        BookmarkList list = bookShelfDb.getRecentBookmarks();
        int size = list.size();
        if (null != list && size > 0) {
        	String extraString = null;
            for (int i = 0; i < size; i++) {
                BookmarkEntry bookOnLine = list.get(i);
                extraString = null;
                if (!StringUtils.isEmpty(bookOnLine.coverUrl)) {
                    extraString = bookOnLine.coverUrl;
                } else if (!StringUtils.isEmpty(bookOnLine.altCoverUrl)) {
                    extraString = bookOnLine.altCoverUrl;
                }
                if (!StringUtils.isEmpty(extraString)) {
                    // The target path is BookCovers.sdcardImageDir plus a name that StorageUtil
                    // derives from the URL, so the same URL maps to the same file.
                    String imageFileName = StorageUtil.imageFileName(extraString);
                    String savePath = BookCovers.sdcardImageDir + imageFileName;
                    boolean isFileExist = FileChecker.fileExists(savePath);
                    if (!isFileExist) {
                        if (null != imagePresenter) {
                            imagePresenter.release();
                            imagePresenter = null;
                        }
                        imagePresenter = new DownloadContentPresenter(context,
                                handler,
                                DownloadAction.DOWNLOAD_IMAGE_HTTP);
                        Bundle parameters = new Bundle();

                        parameters.putString("url", extraString);
                        imagePresenter.requestWithParams(parameters);
                    } else {
                        extraString = null;
                        break;
                    }
                }
            }
        }
    }

    /**
     * 停止发送同步的请求
     */
    public void stopRequests() {
        // Null checks make repeated calls, or calls before any request, harmless.
        if (null != syncPresenter) {
            syncPresenter.release();
            syncPresenter = null;
        }
        if (null != imagePresenter) {
            imagePresenter.release();
            imagePresenter = null;
        }
    }
}
