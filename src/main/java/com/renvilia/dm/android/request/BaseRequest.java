package com.renvilia.dm.android.request;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.renvilia.dm.android.Constants;
import com.renvilia.dm.android.listener.ItemListener;
import com.renvilia.dm.android.model.ErrorInfo;
import com.renvilia.dm.android.model.TaskInfo;
import com.renvilia.dm.android.util.EventTracker;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

/**
 * 积分墙服务器请求：参数由 buildParams 组成、encodeParams 编码，GET 到 url；
 * 应答原文在主线程交给监听器的 onItemLoaded，失败交给 onError。
 */
public class BaseRequest implements Runnable
{
    protected Context context;

    protected HashMap requestData;

    private final ItemListener listener;

    private final String url;

    /**
     * Built once on the first run and reused, so a rerun keeps the first timestamp.
     */
    private String query;

    public BaseRequest(Context context, ItemListener listener, HashMap requestParams, String url)
    {
        this.context = context;
        this.listener = listener;
        this.requestData = requestParams;
        this.url = url;
    }

    protected HashMap buildParams(HashMap requestParams)
    {
        HashMap params = new HashMap();
        if (requestParams != null)
        {
            // Common parameters are put after the caller's, so they override any caller key with
            // the same name.
            params.putAll(requestParams);
        }
        params.put(Constants.PARAM_IPB, AppConfig.getPublisherId(context));
        params.put(Constants.PARAM_USERID, AppConfig.getUserId(context));
        // Epoch milliseconds, so every prepare yields a different query string.
        params.put(Constants.PARAM_TS, String.valueOf(System.currentTimeMillis()));
        params.put(Constants.PARAM_SDK_VERSION, Constants.SDK_VERSION);
        return params;
    }

    protected String encodeParams(HashMap requestParams)
    {
        return EventTracker.toQueryString(requestParams);
    }

    protected void prepare(HashMap requestParams)
    {
        query = encodeParams(buildParams(requestParams));
    }

    /** Runs the request on a worker thread. */
    public void start()
    {
        new Thread(this).start();
    }

    @Override
    public void run()
    {
        if (query == null)
        {
            prepare(requestData);
        }
        TaskInfo result = null;
        ErrorInfo error = null;
        try
        {
            // The "?" is added only for a non-empty query, so with no parameters the bare url is
            // requested.
            HttpURLConnection conn = (HttpURLConnection) new URL(query.length() > 0 ? url + "?" + query : url).openConnection();
            // Both timeouts are 15 s; a stall in connect or read ends as a -1 error.
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            int status = conn.getResponseCode();
            // Any status other than 200, including other 2xx codes, is reported with the status as
            // the error code.
            if (status != HttpURLConnection.HTTP_OK)
            {
                error = new ErrorInfo(status, conn.getResponseMessage());
            }
            else
            {
                InputStream in = conn.getInputStream();
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                // read returns -1 at end of stream; buf is never empty, so 0 is not expected.
                for (int n; (n = in.read(buf)) > 0;)
                {
                    out.write(buf, 0, n);
                }
                in.close();
                result = new TaskInfo(out.toString("UTF-8"));
            }
            conn.disconnect();
        }
        catch (Exception e)
        {
            // Network and I/O failures map to code -1; a null message becomes the text "null".
            error = new ErrorInfo(-1, String.valueOf(e.getMessage()));
        }
        // Without a listener the request still runs; only the result is dropped.
        if (listener == null)
        {
            return;
        }
        final TaskInfo r = result;
        final ErrorInfo err = error;
        // Results are posted to the main looper so listeners can update views.
        new Handler(Looper.getMainLooper()).post(new Runnable()
        {
            @Override
            public void run()
            {
                if (err != null)
                {
                    listener.onError(err);
                }
                else
                {
                    listener.onItemLoaded(r);
                }
            }
        });
    }
}
