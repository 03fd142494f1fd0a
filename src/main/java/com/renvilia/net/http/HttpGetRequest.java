package com.renvilia.net.http;

import android.os.Handler;
import android.os.Message;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 一次 HTTP GET 请求：结果以 Message 交给 handler，what 为请求号，arg1 为 0 表示成功(obj 为应答字节)，
 * 否则 arg1 为 -1(网络错误)或 HTTP 状态码。
 */
public class HttpGetRequest implements Runnable
{
    private static final int TIMEOUT = 20000;

    private final int requestId;

    private final String url;

    private final Handler handler;

    private volatile boolean canceled = false;

    public HttpGetRequest(int requestId, String url, Handler handler)
    {
        this.requestId = requestId;
        this.url = url;
        this.handler = handler;
    }

    public int getRequestId()
    {
        return requestId;
    }

    public String getUrl()
    {
        return url;
    }

    /**
     * Only suppresses the result message; the request itself still runs to completion.
     */
    public void cancel()
    {
        canceled = true;
    }

    @Override
    public void run()
    {
        // 0 means success with body set; otherwise it holds the HTTP status or -1 and body stays
        // null.
        int code = 0;
        byte[] body = null;
        HttpURLConnection conn = null;
        try
        {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            int status = conn.getResponseCode();
            // Any status other than 200, including 204 and 206, is reported as an error code with
            // no body.
            if (status != HttpURLConnection.HTTP_OK)
            {
                code = status;
            }
            else
            {
                InputStream in = conn.getInputStream();
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                for (int n; (n = in.read(buf)) > 0;)
                {
                    out.write(buf, 0, n);
                }
                in.close();
                body = out.toByteArray();
            }
        }
        catch (Exception e)
        {
            code = -1;
        }
        finally
        {
            if (conn != null)
            {
                conn.disconnect();
            }
        }
        if (!canceled && handler != null)
        {
            // what is the request id, arg1 the result code, obj the body bytes.
            Message msg = handler.obtainMessage(requestId, code, 0, body);
            handler.sendMessage(msg);
        }
    }
}
