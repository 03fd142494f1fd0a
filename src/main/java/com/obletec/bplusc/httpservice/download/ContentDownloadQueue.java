package com.obletec.bplusc.httpservice.download;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.obletec.bplusc.database.model.DownloadTask;
import com.obletec.bplusc.httpservice.client.RequestFactory;
import com.obletec.bplusc.httpservice.constants.DownloadAction;
import com.obletec.bplusc.httpservice.constants.DownloadState;
import com.obletec.bplusc.httpservice.download.http.HttpHelper;
import com.obletec.bplusc.httpservice.download.request.HttpMethod;
import com.obletec.bplusc.httpservice.network.NetworkManager;
import com.obletec.bplusc.httpservice.service.DownloadContentController;
import com.obletec.bplusc.httpservice.service.DownloadContentService;
import com.obletec.bplusc.presenter.nativerequest.NativeRequest;
import com.obletec.bplusc.presenter.nativerequest.downloadContent;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.StorageUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * The queue of book downloads. DownloadQueueHandler takes each request on the queue's thread;
 * dispatchRequest downloads the file of a started request into the task's folder, and every state
 * change goes to the service's callback handler as a message with the request under "download".
 */
public class ContentDownloadQueue extends DownloadQueue
{
    static boolean downloadingA;

    static boolean downloadingB;

    /** Set to pause every queued request; cleared by the pause-all message. */
    public static boolean paused;

    /** Progress of the task being paused, kept in its notification. */
    public static int pausedProgress;

    public static Context notifyTarget;

    private static ContentDownloadQueue instance;

    /**
     * Each addRequest replaces this, so all reports go to the handler given last.
     */
    Handler callbackHandler;

    DownloadTask currentTask;

    downloadContent currentRequest;

    String ownerId;

    DownloadAction requestType;

    DownloadTask pendingTask;

    boolean stopped;

    long fileTotalSize;

    private final DownloadQueueHandler queueHandler = new DownloadQueueHandler(this);

    private ContentDownloadQueue()
    {
        super("CONTENT_QUEUE");
    }

    public static synchronized ContentDownloadQueue getInstance()
    {
        if (instance == null)
        {
            instance = new ContentDownloadQueue();
        }
        return instance;
    }

    @Override
    public boolean handleMessage(Message msg)
    {
        return queueHandler.handleMessage(msg);
    }

    public void addRequest(NativeRequest request, Handler callbackHandler, DownloadContentService service)
    {
        this.callbackHandler = callbackHandler;
        // Adding a request clears an earlier stop.
        stopped = false;
        // The request is handled later on the queue's thread, under the "download" key that
        // DownloadQueueHandler reads.
        Message msg = handler.obtainMessage();
        Bundle data = new Bundle();
        data.putSerializable("download", request);
        msg.setData(data);
        handler.sendMessage(msg);
    }

    String getParam(String key)
    {
        return currentRequest == null ? null : currentRequest.getParam(key);
    }

    String resolveOwnerId(DownloadTask task)
    {
        // A task without an ownerId is owned by its content id.
        return task.ownerId != null ? task.ownerId : task.contentId;
    }

    void notifyPaused(String owner)
    {
        Logger.debug("ContentDownloadQueue", "paused " + owner);
    }

    void setState(DownloadState state)
    {
        if (currentTask != null)
        {
            // The ordinal is stored, the same form every state check compares against.
            currentTask.downloadState = state.ordinal();
        }
    }

    boolean shouldSuspend()
    {
        return stopped;
    }

    boolean isNetworkReady()
    {
        return NetworkManager.getInstance().isNetworkAvailable();
    }

    boolean isStopRequested()
    {
        return stopped;
    }

    /**
     * Reports the request to the service; a started download request is first reported as
     * started, then downloaded, then reported finished or failed.
     */
    void dispatchRequest(downloadContent request)
    {
        DownloadTask task = request.getmDownloadData();
        DownloadAction action = request.getRequestMsgType();
        boolean start = action == DownloadAction.DOWNLOAD_START || action == DownloadAction.DOWNLOAD_START_FASCICLE
                || action == DownloadAction.GENERALIZATION_HTTP || action == DownloadAction.DOWNLOAD_START_NEWSPAPER
                || action == DownloadAction.DOWNLOAD_UPDATE;
        // A pause never moves a finished task back to paused.
        if (action == DownloadAction.DOWNLOAD_PAUSE && task.downloadState != DownloadState.DOWNLOAD_FINISH.ordinal())
        {
            task.downloadState = DownloadState.DOWNLOAD_PAUSE.ordinal();
        }
        // Only a task already marked STARTING is downloaded; other start messages just report the
        // current state.
        if (start && task.downloadState == DownloadState.DOWNLOAD_STARTING.ordinal())
        {
            // The service sees the start before the download, which then blocks this queue's
            // thread until it ends.
            notifyService(request);
            // A failed download while paused is set is recorded as a pause, not a failure.
            task.downloadState = download(request, task) ? DownloadState.DOWNLOAD_FINISH.ordinal()
                    : paused ? DownloadState.DOWNLOAD_PAUSE.ordinal() : DownloadState.DOWNLOAD_FAIL.ordinal();
        }
        // Every request is reported once more, with its final state.
        notifyService(request);
    }

    private void notifyService(downloadContent request)
    {
        if (callbackHandler != null)
        {
            // The service's handler gets what = 1 with the request in the bundle.
            Message msg = callbackHandler.obtainMessage(1);
            Bundle data = new Bundle();
            data.putSerializable("download", request);
            msg.setData(data);
            callbackHandler.sendMessage(msg);
        }
    }

    /**
     * Saves the file as storagePath (or the books folder) + content[_chapter (groupName)] + extension,
     * keeping the bytes so far in progress and the total in name, as the screens read them, and
     * reporting them to the service about once a second.
     */
    private boolean download(downloadContent request, DownloadTask task)
    {
        HttpHelper http = RequestFactory.create(1, AccountManager.getContext());
        http.setHeaders(request.getReqHeader());
        File part = null;
        try
        {
            String url = request.getRequestURL();
            http.request(url, HttpMethod.HTTP_GET, true);
            if ("7071".equals(http.getHeader("result-code")))
            {
                // the session timed out: the download fails, and is sent again once logged in again
                DownloadContentController.getInstance(AccountManager.getContext()).resendAfterLogin(request);
                return false;
            }
            // Without a storagePath, e.g. content "42" goes to <books dir>42/.
            String dir = task.storagePath != null ? task.storagePath : StorageUtil.getBooksDir() + task.contentId + "/";
            new File(dir).mkdirs();
            // e.g. content "42" with groupName "3" gives "42_3"; without a group, "42".
            String name = task.contentId + (task.groupName != null ? "_" + task.groupName : "");
            String disposition = http.getHeader("Content-Disposition");
            String ext = ".meb";
            if (disposition != null && disposition.lastIndexOf('.') > 0)
            {
                // The extension runs from the header's last dot to its end with quotes removed,
                // e.g. filename="a.epub" gives ".epub". Without a dot it is ".meb".
                ext = disposition.substring(disposition.lastIndexOf('.')).replace("\"", "");
            }
            // Data is written under a .part name and renamed only when complete, so the final name
            // never holds a partial file.
            part = new File(dir, name + ext + ".part");
            String length = http.getHeader("Content-Length");
            // task.name carries the expected byte count as text, from fileTotalSize when there is
            // no Content-Length.
            task.name = length != null ? length : String.valueOf(fileTotalSize);
            InputStream in = http.getInputStream();
            // A non-numeric length makes parseLong throw, which ends as a failed download.
            if (StorageUtil.getFreeSpace() < Long.parseLong(task.name))
            {
                // the file does not fit: the user is told and the download fails
                in.close();
                new Handler(Looper.getMainLooper()).post(new NoSpaceToast(this));
                return false;
            }
            long total = 0;
            long reported = System.currentTimeMillis();
            FileOutputStream out = new FileOutputStream(part);
            try
            {
                byte[] buffer = new byte[8192];
                int n;
                // paused is checked after every read, so a pause stops within one 8 KB buffer.
                while ((n = in.read(buffer)) != -1 && !paused)
                {
                    out.write(buffer, 0, n);
                    total += n;
                    // progress counts bytes written, not a percentage.
                    task.progress = (int) total;
                    // There is at most one progress report per second, however fast the reads are.
                    if (System.currentTimeMillis() - reported >= 1000)
                    {
                        reported = System.currentTimeMillis();
                        notifyService(request);
                    }
                }
            }
            finally
            {
                // Both streams are closed even when a write fails.
                out.close();
                in.close();
            }
            // A paused download keeps its .part file, and its byte count goes to pausedProgress.
            if (paused)
            {
                pausedProgress = task.progress;
                return false;
            }
            File file = new File(dir, name + ext);
            // A failed rename leaves the .part file in place and fails the download.
            if (!part.renameTo(file))
            {
                return false;
            }
            task.downloadUrl = file.getPath();
            if ("2".equals(task.chapterId) || "6".equals(task.chapterId))
            {
                // a comic part's reader (ComicReader.queryChapterFromDb) opens the file its record keeps in localPath
                task.localPath = file.getPath();
            }
            // Once finished, name holds the bytes actually written instead of the header value.
            task.name = String.valueOf(total);
            task.finished = true;
            return true;
        }
        catch (Exception e)
        {
            Logger.error("ContentDownloadQueue", "download failed: " + e);
            // The partial file is removed on any exception after it was named. part is still null
            // if the failure comes earlier.
            if (part != null)
            {
                part.delete();
            }
            return false;
        }
    }
}
