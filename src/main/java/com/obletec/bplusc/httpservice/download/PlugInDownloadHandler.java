/*
 * Handles one plug-in download message while holding the PlugInDownloadQueue's monitor, so other
 * code synchronized on the same queue cannot run in between. Three control codes each clear one
 * static downloading flag and the request fields. Any message whose "download" entry is a
 * PlugInDownloadContent then loads its request, task, the ICallBack from msg.obj and the custom
 * suffix into the queue. A single pass of checks decides whether the task is started as it is,
 * started marked paused, or dropped. The request fields are cleared before false is returned.
 */
package com.obletec.bplusc.httpservice.download;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.httpservice.constants.DownloadAction;
import com.obletec.bplusc.httpservice.constants.DownloadState;
import com.obletec.bplusc.httpservice.network.NetworkManager;
import com.obletec.bplusc.presenter.nativerequest.NativeRequest;
import com.obletec.bplusc.presenter.nativerequest.PlugInDownloadContent;
import com.obletec.bplusc.util.Logger;
import com.zensario.client.httpservice.aidl.ICallBack;

/**
 * 处理插件内容下载消息
 */
class PlugInDownloadHandler implements Handler.Callback
{
    final PlugInDownloadQueue queue;

    PlugInDownloadHandler(PlugInDownloadQueue plugInDownloadQueue)
    {
        queue = plugInDownloadQueue;
    }


    @Override
    public boolean handleMessage(Message msg)
    {
        synchronized (queue)
        {
            Logger.error("sunyu_9", "handleMessage msg what is " + msg.what);
            switch (msg.what)
            {
                // These cases break instead of returning, so a control message is still checked
                // below for a "download" request.
                case 777777:
                    PlugInDownloadQueue.downloadingA = false;
                    queue.downloadTask = null;
                    queue.plugInRequest = null;
                    queue.ownerId = null;
                    queue.requestType = null;
                    break;
                case 888888:
                    PlugInDownloadQueue.downloadingB = false;
                    queue.downloadTask = null;
                    queue.plugInRequest = null;
                    queue.ownerId = null;
                    queue.requestType = null;
                    break;
                case 999999:
                    PlugInDownloadQueue.downloadingC = false;
                    queue.downloadTask = null;
                    queue.plugInRequest = null;
                    queue.ownerId = null;
                    queue.requestType = null;
                    break;
                default:
                    break;
            }

            Bundle bundle = msg.getData();
            NativeRequest nativeRequest = (NativeRequest) bundle
                    .getSerializable("download");
            if (nativeRequest != null)
            {
                if (nativeRequest instanceof PlugInDownloadContent)
                {
                    queue.plugInRequest = (PlugInDownloadContent) nativeRequest;
                    queue.requestType = queue.plugInRequest
                            .getRequestMsgType();
                    queue.downloadTask = queue.plugInRequest
                            .getmDownloadData();
                    // Each accepted task starts in DOWNLOAD_STARTING; the checks below may change
                    // it to paused.
                    queue.downloadTask.downloadState = DownloadState.DOWNLOAD_STARTING
                            .ordinal();
                    queue.callback = (ICallBack) msg.obj;
                    queue.suffix = queue.plugInRequest.getCustomSuffix();
                    Logger.verbose("HttpDownloadPluginQueue", "suffix is "+queue.suffix );

                    // fileSize is updated only when the task carries a non-empty size string.
                    if (queue.downloadTask.fileSize != null && !"".equals(queue.downloadTask.fileSize))
                    {
                        queue.fileSize = Long
                                .parseLong(queue.downloadTask.fileSize);
                    }

                    queue.ownerId = queue.downloadTask.ownerId;
                    // retryCount starts at 1 against a limit of 2, so the first continue ends the
                    // loop. The body runs once, and any retry path leaves retryCount at 2, which
                    // marks the task paused below.
                    int retryCount = 1;
                    while (retryCount < 2)
                    {
                        // When blocked or offline, the task is marked paused and is still passed
                        // to startDownload after the loop.
                        if (NetworkManager.getInstance()
                                .isBlockedBy(AccountManager.getContext())
                                || !NetworkManager.getInstance().isNetworkAvailable())
                        {
                            queue.downloadTask.downloadState = DownloadState.DOWNLOAD_PAUSE
                                    .ordinal();
                            break;
                        }

                        // A stop request drops the task without calling startDownload.
                        if (queue.isStopRequested())
                        {
                            queue.downloadTask = null;
                            queue.plugInRequest = null;
                            queue.ownerId = null;
                            queue.requestType = null;
                            return false;
                        }
                        // A missing owner id or a failed isValid check counts as a retry, which
                        // here means leaving the loop with the task reported paused. A stop seen
                        // at this point still drops the task.
                        if (queue.ownerId == null || !queue.isValid())
                        {
                            if (queue.isStopRequested())
                            {
                                queue.downloadTask = null;
                                queue.plugInRequest = null;
                                queue.ownerId = null;
                                queue.requestType = null;
                                return false;
                            }
                            retryCount++;
                            continue;
                        }
                        // When the network is not ready, the handler waits 4 seconds on its thread
                        // while holding the queue monitor, then leaves the loop with the task
                        // marked paused.
                        if (!queue.isNetworkReady())
                        {
                            retryCount++;
                            try
                            {
                                Thread.sleep(4000L);
                            }
                            catch (InterruptedException ex)
                            {
                                ex.printStackTrace();
                            }
                            continue;
                        }

                        // Delete requests are discarded. Pause requests go straight to
                        // startDownload in their current state and return.
                        if (queue.requestType == DownloadAction.DOWNLOAD_DELETE)
                        {
                            queue.downloadTask = null;
                            queue.plugInRequest = null;
                            queue.ownerId = null;
                            queue.requestType = null;
                            return false;
                        }
                        if (queue.requestType == DownloadAction.DOWNLOAD_PAUSE)
                        {
                            queue.plugInRequest.setmDownloadData(queue.downloadTask);
                            queue.startDownload(queue.plugInRequest);
                            queue.downloadTask = null;
                            queue.plugInRequest = null;
                            queue.ownerId = null;
                            queue.requestType = null;
                            return false;
                        }
                        break;
                    }

                    if (retryCount >= 2)
                    {
                        // a rejected task, or the network still not ready: reported paused, not downloaded
                        queue.downloadTask.downloadState = DownloadState.DOWNLOAD_PAUSE.ordinal();
                    }
                    // After a break or a retry, the task, in STARTING or PAUSE state, is attached
                    // to the request and started.
                    queue.plugInRequest.setmDownloadData(queue.downloadTask);
                    queue.startDownload(queue.plugInRequest);
                }
            }

            // Every normal exit leaves the four per-request fields null, including for messages
            // that carried no plug-in request.
            queue.downloadTask = null;
            queue.plugInRequest = null;
            queue.ownerId = null;
            queue.requestType = null;
            return false;
        }
    }
}
