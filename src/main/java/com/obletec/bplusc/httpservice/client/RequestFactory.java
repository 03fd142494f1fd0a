package com.obletec.bplusc.httpservice.client;

import android.content.Context;

import com.obletec.bplusc.httpservice.download.http.HttpHelper;

/**
 * Makes the HTTP helper of a download queue.
 */
public class RequestFactory
{
    public static HttpHelper create(int type, Context context)
    {
        // Every call returns a new HttpHelper, whatever the type.
        return new HttpHelper();
    }
}
