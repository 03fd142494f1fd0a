package com.renvilia.net.http;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 在后台线程池中执行 HttpGetRequest 请求
 */
public class HttpRequestManager
{
    private static HttpRequestManager instance;

    /**
     * At most three requests run at once; the rest wait in the pool's queue.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(3);

    private HttpRequestManager()
    {
    }

    public static synchronized HttpRequestManager getInstance()
    {
        if (instance == null)
        {
            instance = new HttpRequestManager();
        }
        return instance;
    }

    public void addRequest(HttpGetRequest request)
    {
        executor.execute(request);
    }
}
