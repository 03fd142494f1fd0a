package com.renvilia.dm.download.listener;

import com.renvilia.dm.download.task.DownloadTask;

/**
 * 下载与安装事件的监听器(在主线程回调)
 */
public interface DownloadListener
{
    /**
     * Usual order per task: waiting or resume, start, progress repeatedly, then pause, success or
     * failed; cancel comes from cancel() at any point.
     */
    void onDownloadWaiting(DownloadTask task);

    void onDownloadStart(DownloadTask task);

    void onProgressChange(DownloadTask task);

    void onDownloadPause(DownloadTask task);

    void onDownloadResume(DownloadTask task);

    void onDownloadCancel(DownloadTask task);

    void onDownloadFailed(DownloadTask task);

    void onDownloadSuccess(DownloadTask task);

    void onInstallSuccess(DownloadTask task);

    void onUninstallSuccess(DownloadTask task);
}
