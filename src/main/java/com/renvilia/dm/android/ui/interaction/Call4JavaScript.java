package com.renvilia.dm.android.ui.interaction;

import android.webkit.JavascriptInterface;

import com.renvilia.dm.android.view.JsWebView;
import com.renvilia.dm.download.DownloadManager;
import com.renvilia.dm.download.task.DownloadTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 积分墙页面的 "dom" 对象：下载、暂停、继续、取消应用下载，打开已装应用。
 */
public class Call4JavaScript
{
    /**
     * Called from page script on a WebView background thread, not the UI thread; id is readable by
     * the page but only settable from Java.
     */
    private final JsWebView webView;

    private String id;

    public Call4JavaScript(JsWebView webView)
    {
        this.webView = webView;
    }

    public void setId(String id)
    {
        this.id = id;
    }

    @JavascriptInterface
    public String getId()
    {
        return id;
    }

    /**
     * @param json 任务 JSON(见 DownloadTask)
     */
    @JavascriptInterface
    public void download(String json)
    {
        try
        {
            // The app id inside the JSON becomes the task id used by pause, resume and cancel.
            DownloadManager.getInstance(webView.getContext()).download(new DownloadTask(new JSONObject(json)));
        }
        catch (JSONException e)
        {
            // Malformed JSON never reaches DownloadManager; the page is told through
            // downloadStatus with code 8 and an empty second argument.
            webView.callJsFunction("downloadStatus(8,'')");
        }
    }

    @JavascriptInterface
    public void pause(String appId)
    {
        DownloadManager.getInstance(webView.getContext()).pause(appId);
    }

    @JavascriptInterface
    public void resume(String appId)
    {
        DownloadManager.getInstance(webView.getContext()).resume(appId);
    }

    @JavascriptInterface
    public void cancel(String appId)
    {
        DownloadManager.getInstance(webView.getContext()).cancel(appId);
    }
}
