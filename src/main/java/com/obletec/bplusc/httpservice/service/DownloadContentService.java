package com.obletec.bplusc.httpservice.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;

import com.obletec.bplusc.database.BookmarkDao;
import com.obletec.bplusc.database.DownloadDAO;
import com.obletec.bplusc.database.model.DownloadTask;
import com.obletec.bplusc.httpservice.constants.DownloadAction;
import com.obletec.bplusc.httpservice.constants.DownloadState;
import com.obletec.bplusc.httpservice.download.AccountManager;
import com.obletec.bplusc.presenter.DownloadContentAckPresenter;
import com.obletec.bplusc.presenter.GetChapterInfoPresenter;
import com.obletec.bplusc.presenter.GetContentInfoPresenter;
import com.obletec.bplusc.presenter.model.ChapterInfoRsp;
import com.obletec.bplusc.reader.ui.content.ContentInfoHolder;
import com.obletec.bplusc.presenter.parser.ChapterInfoFetcher;
import com.obletec.bplusc.presenter.parser.ContentInfoRepository;
import com.obletec.bplusc.presenter.nativerequest.downloadContent;
import com.obletec.bplusc.presenter.xml.ResponseData;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.StorageUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs the book downloads. Each download request is recorded in the download table
 * (DownloadRequestHandler) and queued in ContentDownloadQueue; the queue's results come back to
 * DownloadResponseHandler, which saves the state and tells the screens by the
 * "CLIENT_DOWNLOAD_BROADCASTcom.zensario.client" broadcast (extras "downloadData",
 * "downloadDataList", "pauseAll", "db_type").
 */
public class DownloadContentService extends Service
{
    /**
     * Screens filter on this exact action string.
     */
    public static final String DOWNLOAD_BROADCAST = "CLIENT_DOWNLOAD_BROADCASTcom.zensario.client";

    public static final String NEWSPAPER_BROADCAST = "CLIENT_DOWNLOAD_NEWSPAPER_BROADCASTcom.zensario.client";

    /** True until the service has been created once. */
    public static boolean firstStart = true;

    public static boolean isStopped = false;

    /** Set when the app exits while downloads run: the service stops the app after the last. */
    public static boolean exitRequested = false;

    private static DownloadContentService instance;

    /** Requests that came before the service was created. */
    private static final ArrayList<downloadContent> waiting = new ArrayList<downloadContent>();

    DownloadDAO downloadDb;

    DownloadDAO downloadDao;

    BookmarkDao bookmarkDb;

    /** Results of the download queue, on the main thread. */
    Handler callbackHandler;

    /** Download requests, on the service's own thread. */
    private Handler requestHandler;

    private HandlerThread requestThread;

    /** Answers of the chapter and content info the service asks for. */
    Handler handler;

    DownloadTask currentTask;

    /** Tasks whose first result is held until the next one, then sent as "downloadDataList". */
    ArrayList<DownloadTask> pendingTasks = new ArrayList<DownloadTask>();

    boolean offlineDownloading;

    private DownloadBroadcastReceiver receiver;

    /** Hands a download request to the running service, or starts it with the request waiting. */
    public static void addRequest(downloadContent request)
    {
        // Because onCreate takes the same lock, a request either goes to the running service or
        // waits for it; it is never lost between the two.
        synchronized (waiting)
        {
            if (instance != null)
            {
                instance.post(request);
                return;
            }
            waiting.add(request);
        }
        Context context = AccountManager.getContext();
        if (context != null)
        {
            // The service is started outside the lock. Starting a running service only calls
            // onStartCommand; without a context the request waits until the service is created
            // anyway.
            context.startService(new Intent(context, DownloadContentService.class));
        }
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
        AccountManager.init(this);
        firstStart = false;
        downloadDb = DownloadDAO.getInstance();
        downloadDao = downloadDb;
        bookmarkDb = BookmarkDao.getInstance();
        // Queue results are handled on the main thread, and requests on the service's own thread
        // below.
        callbackHandler = new Handler(Looper.getMainLooper(), new DownloadResponseHandler(this));
        handler = new ServiceMessageHandler(this);
        requestThread = new HandlerThread("DownloadContentService");
        requestThread.start();
        requestHandler = new Handler(requestThread.getLooper(), new DownloadRequestHandler(this));
        receiver = new DownloadBroadcastReceiver(this);
        IntentFilter filter = new IntentFilter("OFFLINE_DOWNLOAD_BROADCASTcom.zensario.client");
        filter.addAction("DOWNLOADCONTENT_ACK_ACTION");
        filter.addAction("DOWNLOADFASCICLE_ACK_ACTION");
        filter.addAction("DOWNLOADCHAPTER_ACK_ACTION");
        // From API 33, a receiver of non-system broadcasts must state whether it is exported; a
        // receiver that is not exported gets only this app's broadcasts.
        if (Build.VERSION.SDK_INT >= 33)
        {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        }
        else
        {
            registerReceiver(receiver, filter);
        }
        synchronized (waiting)
        {
            // The instance is set only after the handlers and the receiver exist, so addRequest
            // never posts to a half-made service; waiting requests are posted in the order they
            // came.
            instance = this;
            for (downloadContent request : waiting)
            {
                post(request);
            }
            waiting.clear();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        isStopped = false;
        // If the system kills the service it is created again, and that run also posts any waiting
        // requests.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent)
    {
        return null;
    }

    @Override
    public void onDestroy()
    {
        synchronized (waiting)
        {
            // Cleared under the lock, so later requests wait and start the service again instead
            // of posting here.
            instance = null;
        }
        isStopped = true;
        unregisterReceiver(receiver);
        // Messages not yet handled are dropped with the thread.
        requestThread.quit();
        super.onDestroy();
    }

    private void post(downloadContent request)
    {
        Message msg = requestHandler.obtainMessage();
        Bundle data = new Bundle();
        // The request travels in the message data under "download_req".
        data.putSerializable("download_req", request);
        msg.setData(data);
        requestHandler.sendMessage(msg);
    }

    /** Marks the stored record of the content as being in the database. */
    void syncContent(String contentId)
    {
        DownloadTask stored = downloadDb.getDownloadByContentId(contentId);
        // Writes only when the flag changes; without a stored record nothing happens.
        if (stored != null && !stored.inDatabase)
        {
            stored.inDatabase = true;
            downloadDb.updateDownload(stored);
        }
    }

    /** Asks the chapter info of a listening book chapter; the answer comes as message 2. */
    void requestChapterInfo(String contentId, String chapterId)
    {
        Bundle params = new Bundle();
        params.putString("contentId", contentId);
        params.putString("chapterId", chapterId);
        new GetChapterInfoPresenter(this, handler).requestWithParams(params);
    }

    /** Asks the content info of a listening book; the answer comes as message 76. */
    void requestContentInfo(String contentId, String chapterId)
    {
        Bundle params = new Bundle();
        params.putString("contentId", contentId);
        new GetContentInfoPresenter(this, handler).requestWithParams(params);
    }

    /** Tells the server how a download ended. */
    void sendDownloadAck(String status, String errorCode, long downloadedSize, String type, long time, String transactionId,
            String contentId, String chapterId, String fascicleId)
    {
        Bundle params = new Bundle();
        params.putString("status", status);
        params.putString("errorCode", errorCode);
        params.putLong("downloadSize", downloadedSize);
        params.putString("type", type);
        params.putLong("time", time);
        params.putString("transactionId", transactionId);
        params.putString("contentId", contentId);
        params.putString("chapterId", chapterId);
        params.putString("fascicleId", fascicleId);
        new DownloadContentAckPresenter(this, null).requestWithParams(params);
    }

    /** Last state a queue result reported. */
    static void logDownloadState(DownloadContentService service, DownloadAction action, DownloadState state)
    {
        Logger.debug("DownloadContentService", "download " + action + " is " + state);
    }

    /** Tells the screens: the newspaper broadcast for newspapers, the upgrade's own, else the download broadcast. */
    static void sendDownloadBroadcast(DownloadContentService service, Bundle bundle, DownloadAction action)
    {
        // A null action gets the download broadcast and a null "action" extra.
        Intent intent = new Intent(action == DownloadAction.DOWNLOAD_START_NEWSPAPER ? NEWSPAPER_BROADCAST
                : action == DownloadAction.DOWNLOAD_UPDATE ? "CLIENT_UPDATE_BROADCASTcom.zensario.client" : DOWNLOAD_BROADCAST);
        intent.putExtras(bundle);
        intent.putExtra("action", action == null ? null : action.name());
        service.sendBroadcast(intent);
    }

    /** Sends the task's current state to the screens. */
    static void broadcastTask(DownloadContentService service, DownloadTask task)
    {
        Bundle bundle = new Bundle();
        bundle.putSerializable("downloadData", task);
        sendDownloadBroadcast(service, bundle, DownloadAction.DOWNLOAD_START);
    }

    /**
     * A listening chapter's info: its key, catalog, product, author and catalog name are kept in
     * its download record's resource ("key||catalog,product,author,catalogName", after the
     * picture's "image|||" when the content info gave one), where the offline player reads them.
     */
    static void saveChapterInfo(DownloadContentService service, Object chapterInfo)
    {
        if (chapterInfo instanceof ResponseData)
        {
            ChapterInfoRsp info = ChapterInfoFetcher.getInstance().parseChapterInfo((ResponseData) chapterInfo);
            List tasks = service.downloadDb.queryDownloads("chapter_id = ? and content_type = '5'",
                    new String[] {String.valueOf(info.getAuthorName())}, null, false);
            for (Object each : tasks == null ? new ArrayList() : tasks)
            {
                DownloadTask task = (DownloadTask) each;
                // Keeps the picture part up to the last "|||": "p|||k||a,b,c,d" keeps "p|||".
                // Without one, the record's picture path plus "|||" is used, or nothing when the
                // record has no path.
                String image = task.resource != null && task.resource.contains("|||")
                        ? task.resource.substring(0, task.resource.lastIndexOf("|||") + 3)
                        : task.localPath == null || task.localPath.length() == 0 ? "" : task.localPath + "|||";
                // The info part is rebuilt each time, so repeated answers do not pile up.
                task.resource = image + info.getPrevChapterId() + "||" + info.getPublisher() + "," + info.getLanguage() + ","
                        + info.getCategory() + "," + info.getTags();
                service.downloadDb.updateDownload(task);
                service.keepInCurrentTask(task);
            }
        }
    }

    /** The folder a content's files are stored in. */
    static String getContentFolder(DownloadContentService service, DownloadTask task)
    {
        // Ends in "/", so file names can follow directly.
        return StorageUtil.getBooksDir() + task.contentId + "/";
    }

    /**
     * The chapter being downloaded is written back whole as its download goes on: it keeps the
     * picture and info written into its record, so that these writes do not undo them.
     */
    void keepInCurrentTask(DownloadTask task)
    {
        DownloadTask current = currentTask;
        // String.valueOf turns a null id into "null", so a task without ids does not match a
        // current task whose ids are null.
        if (current != null && String.valueOf(task.contentId).equals(current.contentId)
                && String.valueOf(task.groupName).equals(current.groupName))
        {
            current.localPath = task.localPath;
            current.resource = task.resource;
        }
    }

    /** A listening book's content info: its picture is its chapters' records' picture, and leads their resource. */
    static void saveContentInfo(DownloadContentService service, Object contentInfo)
    {
        ResponseData data = contentInfo instanceof ResponseData ? (ResponseData) contentInfo : null;
        ContentInfoHolder info = ContentInfoRepository.getInstance().parseContentInfo(data);
        // Without a picture, nothing is queried or changed.
        List tasks = info == null || info.getImageUrl() == null ? null : service.downloadDb.queryDownloads(
                "content_id = ? and content_type = '5'", new String[] {AccountManager.findValue(data, "contentID")}, null, false);
        for (Object each : tasks == null ? new ArrayList() : tasks)
        {
            DownloadTask task = (DownloadTask) each;
            task.localPath = info.getImageUrl();
            // A resource that already leads with a picture, or a null one, is left as it is; the
            // new picture then only replaces localPath.
            if (task.resource != null && !task.resource.contains("|||"))
            {
                task.resource = info.getImageUrl() + "|||" + task.resource;
            }
            service.downloadDb.updateDownload(task);
            service.keepInCurrentTask(task);
        }
        if (data != null)
        {
            // Released once the records are written, also when none matched.
            data.release();
        }
    }
}
