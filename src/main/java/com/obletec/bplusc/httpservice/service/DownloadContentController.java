package com.obletec.bplusc.httpservice.service;

import android.app.Dialog;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.obletec.bplusc.database.model.DownloadTask;
import com.obletec.bplusc.httpservice.constants.DownloadAction;
import com.obletec.bplusc.httpservice.download.AccountManager;
import com.obletec.bplusc.httpservice.download.RequestDispatcher;
import com.obletec.bplusc.layout.ErrorDialogHelper;
import com.obletec.bplusc.prefs.PreferenceStore;
import com.obletec.bplusc.presenter.DownloadContentPresenter;
import com.obletec.bplusc.presenter.nativerequest.NativeRequest;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Starts downloads for the screens. A Bundle names the books as "datas" (DownloadTasks or maps of
 * contentID, chapterID, contentName, ...) or "DownloadParams" (one map), "DownloadType" (1 book,
 * 2 record, 3 chapters) and "isFlexible"; each book becomes a downloadContent request.
 */
public class DownloadContentController
{
    /**
     * Static, so shared by every controller; the last getInstance with a context, or forProduct,
     * sets it.
     */
    static Context context;

    private static DownloadContentController instance;

    /**
     * A process-wide flag, set and read only through the static methods.
     */
    private static boolean downloading;

    Dialog dialog;

    DownloadTask downloadData;

    Handler handler;

    DownloadContentPresenter presenter;

    Bundle requestParams = new Bundle();

    boolean requestStarted;

    /** The pending request of a login: 20 download, 8 stream, 77 renew, 82 and 94. */
    int requestType;

    boolean useExtraParam;

    DownloadContentCallback extraParam;

    final DownloadContentController requestSender = this;

    final DownloadContentController bundleSender = this;

    private String productContentId;

    private String productChapterId;

    private boolean active;

    public static synchronized DownloadContentController getInstance(Context ctx)
    {
        if (instance == null)
        {
            instance = new DownloadContentController();
        }
        // A non-null context replaces the shared context and inits AccountManager again on every
        // call.
        if (ctx != null)
        {
            context = ctx;
            AccountManager.init(ctx);
        }
        return instance;
    }

    public static void init(AccountManager accountManager)
    {
        // A context that is already set is kept; otherwise AccountManager's is taken.
        if (context == null)
        {
            context = AccountManager.getContext();
        }
    }

    public static void setDownloading(boolean value)
    {
        downloading = value;
    }

    public static boolean isDownloading()
    {
        return downloading;
    }

    /** A controller that downloads the content of a product page. */
    public static DownloadContentController forProduct(Activity productPage)
    {
        DownloadContentController controller = new DownloadContentController();
        // This replaces the shared context of every controller with this page.
        context = productPage;
        // Missing extras leave the task with null ids.
        controller.productContentId = productPage.getIntent().getStringExtra("CONTENT_ID_TAG");
        controller.productChapterId = productPage.getIntent().getStringExtra("CHAPTER_ID_TAG");
        return controller;
    }

    public void start()
    {
        HashMap map = new HashMap();
        map.put("contentID", productContentId);
        map.put("chapterID", productChapterId);
        active = true;
        startTask(createDownloadTask(map, 1), DownloadAction.DOWNLOAD_START, false);
    }

    public boolean isActive()
    {
        return active;
    }

    /** Starts the paused download again. */
    public void resume()
    {
        if (downloadData != null)
        {
            active = true;
            startTask(downloadData, DownloadAction.DOWNLOAD_START, false);
        }
    }

    public void pause()
    {
        if (downloadData != null)
        {
            startTask(downloadData, DownloadAction.DOWNLOAD_PAUSE, false);
        }
        // The controller turns inactive even when there was no task to pause.
        active = false;
    }

    /**
     * A task from a map of contentID, chapterID, contentName, ...; type is the DownloadType. As the
     * download table stores it, chapterId holds the content type and groupName the chapter.
     */
    public static DownloadTask createDownloadTask(HashMap map, int type)
    {
        DownloadTask task = new DownloadTask();
        task.contentId = (String) map.get("contentID");
        task.chapterId = (String) map.get("contentType");
        task.groupName = (String) map.get("chapterID");
        task.contentName = (String) map.get("contentName");
        task.chapterName = (String) map.get("chapterName");
        // the download table and its screens keep the title in bookId (and path, the shelf's name), the
        // chapter name in sortKey and the total size, unknown until the download starts, in name
        task.bookId = task.contentName;
        task.path = task.contentName;
        task.sortKey = task.chapterName;
        task.name = "0";
        task.authorName = (String) map.get("authorName");
        task.bigLogo = (String) map.get("bigLogo");
        task.contentType = (String) map.get("contentType");
        task.description = (String) map.get("description");
        // Stored as a string, so 3 becomes "3".
        task.downloadType = String.valueOf(type);
        task.userId = PreferenceStore.getUserId();
        return task;
    }

    public static DownloadTask createDownloadData(HashMap map, int type)
    {
        return createDownloadTask(map, type);
    }

    public static DownloadTask buildDownloadData(HashMap map, int type)
    {
        return createDownloadTask(map, type);
    }

    public static DownloadTask buildDownloadModel(HashMap map, int type)
    {
        return createDownloadTask(map, type);
    }

    /** The map with its DownloadType, as a "datas" entry. */
    public static HashMap buildDownloadInfo(HashMap map, int type)
    {
        HashMap info = new HashMap(map);
        info.put("DownloadType", String.valueOf(type));
        return info;
    }

    public void startDownload(Bundle bundle)
    {
        if (bundle == null)
        {
            return;
        }
        // A missing DownloadType means a single book (1), and the same type and flexibility apply
        // to every entry.
        int type = bundle.getInt("DownloadType", 1);
        boolean flexible = bundle.getBoolean("isFlexible", false);
        List tasks = new ArrayList();
        Serializable datas = bundle.getSerializable("datas");
        if (datas instanceof List)
        {
            // The "datas" entries come first, then DownloadParams, and they start in that order.
            tasks.addAll((List) datas);
        }
        Serializable params = bundle.getSerializable("DownloadParams");
        if (params instanceof HashMap)
        {
            tasks.add(params);
        }
        for (Object o : tasks)
        {
            // A null entry casts to null and is skipped; an entry that is neither a Map nor a
            // DownloadTask fails the cast.
            DownloadTask task = o instanceof Map ? createDownloadTask(new HashMap((Map) o), type) : (DownloadTask) o;
            if (task != null)
            {
                if (task.sourceUrl == null)
                {
                    // the picture the page gives is kept as the task's picture (image_uri), as the screens list it
                    task.sourceUrl = bundle.getString("imageUrl");
                }
                // Each task replaces the held downloadData, so after the loop the last one is
                // held.
                startTask(task, DownloadAction.DOWNLOAD_START, flexible);
            }
        }
    }

    public void download(Bundle bundle)
    {
        startDownload(bundle);
    }

    public void addDownload(Bundle bundle)
    {
        startDownload(bundle);
    }

    public void addDownloadTask(Bundle bundle)
    {
        startDownload(bundle);
    }

    public void addDownloadWithHandler(Bundle bundle, Handler resultHandler)
    {
        // The handler stays for every later request of this controller.
        handler = resultHandler;
        startDownload(bundle);
    }

    private void startTask(DownloadTask task, DownloadAction action, boolean flexible)
    {
        // The held task is what pause, resume, renewal and unsubscribe act on.
        downloadData = task;
        requestType = 20;
        requestParams = new Bundle();
        requestParams.putSerializable("downloadData", task);
        requestParams.putBoolean("isFlexible", flexible);
        presenter = new DownloadContentPresenter(context, handler, action,
                useExtraParam ? extraParam : null);
        presenter.requestWithParams(requestParams);
    }

    /** A request the server refused for a timed-out session: the user logs in again, then it is sent again. */
    public void resendAfterLogin(final NativeRequest request)
    {
        // The dialog has to be shown on the main thread, whatever thread the refusal came on.
        new Handler(Looper.getMainLooper()).post(new Runnable()
        {
            @Override
            public void run()
            {
                new ErrorDialogHelper(context).handleError(true, "7071",
                        new ResendDownloadCallback(new ResendTask(DownloadContentController.this, request)));
            }
        });
    }

    /** Sends a held request again. */
    void send(NativeRequest request)
    {
        RequestDispatcher.getInstance().dispatch(request, null);
    }

    void sendBundle(Bundle bundle)
    {
        startDownload(bundle);
    }

    void resetRequest()
    {
        // 0 means no request waits for a login.
        requestStarted = false;
        requestType = 0;
    }

    /** A renewal is a new download of the held task. */
    void handleRenewRequest()
    {
        if (downloadData != null)
        {
            startTask(downloadData, DownloadAction.DOWNLOAD_START, false);
        }
    }

    /** Unsubscribing stops the held task's download. */
    void handleUnsubscribeRequest()
    {
        if (downloadData != null)
        {
            startTask(downloadData, DownloadAction.DOWNLOAD_PAUSE, false);
        }
    }

    /** A stream (listening book) request downloads the held task's chapter. */
    void handleStreamRequest()
    {
        handleRenewRequest();
    }
}
