package com.obletec.bplusc.httpservice.download;

import android.os.Bundle;
import android.os.Message;

import com.obletec.bplusc.database.model.DownloadTask;
import com.obletec.bplusc.httpservice.client.RequestFactory;
import com.obletec.bplusc.httpservice.constants.DownloadAction;
import com.obletec.bplusc.httpservice.constants.DownloadState;
import com.obletec.bplusc.httpservice.download.http.HttpHelper;
import com.obletec.bplusc.httpservice.download.request.HttpMethod;
import com.obletec.bplusc.httpservice.network.NetworkManager;
import com.obletec.bplusc.presenter.nativerequest.NativeRequest;
import com.obletec.bplusc.presenter.nativerequest.PlugInDownloadContent;
import com.obletec.bplusc.util.StorageUtil;
import com.zensario.client.httpservice.aidl.ICallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * The queue of plugin downloads (fonts, speech packs...). PlugInDownloadHandler takes each
 * request; startDownload downloads a started one into the plugins folder and hands the request
 * back to its callback under "download".
 */
public class PlugInDownloadQueue extends DownloadQueue
{
    static boolean downloadingA;

    static boolean downloadingB;

    static boolean downloadingC;

    private static PlugInDownloadQueue instance;

    DownloadTask downloadTask;

    PlugInDownloadContent plugInRequest;

    String ownerId;

    DownloadAction requestType;

    ICallBack callback;

    String suffix;

    long fileSize;

    private final PlugInDownloadHandler queueHandler = new PlugInDownloadHandler(this);

    private PlugInDownloadQueue()
    {
        super("PLUGIN_QUEUE");
    }

    public static synchronized PlugInDownloadQueue getInstance()
    {
        if (instance == null)
        {
            instance = new PlugInDownloadQueue();
        }
        return instance;
    }

    @Override
    public boolean handleMessage(Message msg)
    {
        return queueHandler.handleMessage(msg);
    }

    public boolean sendRequest(NativeRequest request, ICallBack callBack)
    {
        Message msg = handler.obtainMessage();
        // The callback travels as msg.obj and the request under "download".
        msg.obj = callBack;
        Bundle data = new Bundle();
        data.putSerializable("download", request);
        msg.setData(data);
        // This is false when the queue's looper is no longer running.
        return handler.sendMessage(msg);
    }

    boolean isNetworkReady()
    {
        return NetworkManager.getInstance().isNetworkAvailable();
    }

    boolean isStopRequested()
    {
        // Plugin downloads are never stopped on request.
        return false;
    }

    boolean isValid()
    {
        // Only a request with an http or https url is valid.
        return plugInRequest != null && AccountManager.isValidUrl(plugInRequest.getRequestURL());
    }

    void startDownload(PlugInDownloadContent request)
    {
        DownloadTask task = request.getmDownloadData();
        // Only a DOWNLOAD_PLUGIN request whose task is already STARTING is downloaded.
        if (request.getRequestMsgType() == DownloadAction.DOWNLOAD_PLUGIN
                && task.downloadState == DownloadState.DOWNLOAD_STARTING.ordinal())
        {
            task.downloadState = download(request, task) ? DownloadState.DOWNLOAD_FINISH.ordinal()
                    : DownloadState.DOWNLOAD_FAIL.ordinal();
        }
        else if (task.downloadState != DownloadState.DOWNLOAD_FINISH.ordinal())
        {
            // Any other request pauses the task unless it has finished.
            task.downloadState = DownloadState.DOWNLOAD_PAUSE.ordinal();
        }
        if (callback != null)
        {
            Bundle bundle = new Bundle();
            bundle.putSerializable("download", request);
            bundle.putString("reqInterfaceName", request.getRequestName());
            // The result code is always "0"; the task's downloadState tells success from failure.
            callback.onResult("0", null, bundle);
        }
    }

    private boolean download(PlugInDownloadContent request, DownloadTask task)
    {
        try
        {
            HttpHelper http = RequestFactory.create(2, AccountManager.getContext());
            String url = request.getRequestURL();
            http.request(url, HttpMethod.HTTP_GET, false);
            File dir = new File(StorageUtil.getExternalStoragePath() + "Plugins/");
            dir.mkdirs();
            File file = new File(dir, AccountManager.getFileName(url) + (suffix != null ? "." + suffix : ""));
            InputStream in = http.getInputStream();
            FileOutputStream out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int n;
            // The whole body is copied with no pause check and no progress reports.
            while ((n = in.read(buffer)) != -1)
            {
                out.write(buffer, 0, n);
            }
            out.close();
            in.close();
            task.downloadUrl = file.getPath();
            // the whole file: its size in bytes (the total the install checks it by), all of it done
            task.name = String.valueOf(file.length());
            task.progress = 100;
            return true;
        }
        catch (Exception e)
        {
            // Any exception marks the task failed.
            return false;
        }
    }
}
