// Stand-in for the Sina Weibo SDK (com.sina.weibo.sdk): only the members this app calls, under the names its code calls them.
// Runs a Weibo API request on a worker thread and reports the reply to the listener. Text
// parameters are sent form-encoded; a bitmap parameter is sent as a PNG in a multipart body.
package com.sina.weibo.sdk.net;

import android.graphics.Bitmap;

import com.sina.weibo.sdk.b.c;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

public class a_2
{
    public static void a(final String url, final i params, final String method, final h listener)
    {
        new Thread()
        {
            public void run()
            {
                try
                {
                    listener.a(request(url, params, method));
                }
                catch (Exception e)
                {
                    listener.a(new c(String.valueOf(e.getMessage())));
                }
            }
        }.start();
    }

    static String request(String url, i params, String method) throws Exception
    {
        boolean multipart = false;
        StringBuilder query = new StringBuilder();
        for (Map.Entry<String, Object> e : params.values.entrySet())
        {
            if (e.getValue() instanceof Bitmap)
            {
                multipart = true;
                continue;
            }
            if (query.length() > 0)
            {
                query.append('&');
            }
            query.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(String.valueOf(e.getValue()), "UTF-8"));
        }
        boolean get = "GET".equalsIgnoreCase(method);
        HttpURLConnection conn = (HttpURLConnection) new URL(get ? url + "?" + query : url).openConnection();
        conn.setRequestMethod(get ? "GET" : "POST");
        if (!get)
        {
            conn.setDoOutput(true);
            OutputStream out = conn.getOutputStream();
            if (multipart)
            {
                String boundary = "----weibo" + System.currentTimeMillis();
                conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                for (Map.Entry<String, Object> e : params.values.entrySet())
                {
                    body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey() + "\"").getBytes("UTF-8"));
                    if (e.getValue() instanceof Bitmap)
                    {
                        body.write("; filename=\"pic.png\"\r\nContent-Type: image/png\r\n\r\n".getBytes("UTF-8"));
                        ((Bitmap) e.getValue()).compress(Bitmap.CompressFormat.PNG, 100, body);
                    }
                    else
                    {
                        body.write(("\r\n\r\n" + e.getValue()).getBytes("UTF-8"));
                    }
                    body.write("\r\n".getBytes("UTF-8"));
                }
                body.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
                out.write(body.toByteArray());
            }
            else
            {
                out.write(query.toString().getBytes("UTF-8"));
            }
            out.close();
        }
        int status = conn.getResponseCode();
        InputStream in = status < 400 ? conn.getInputStream() : conn.getErrorStream();
        ByteArrayOutputStream reply = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; in != null && (n = in.read(buf)) > 0;)
        {
            reply.write(buf, 0, n);
        }
        String text = reply.toString("UTF-8");
        if (status >= 400)
        {
            throw new Exception(status + " " + text);
        }
        return text;
    }
}
