package com.zensario.client.httpservice.aidl;

import android.os.Bundle;

/**
 * A request from another process: the simple class name of the native request and its params.
 */
public class RemoteRequest
{
    /**
     * The simple class name without its package, which picks the native request.
     */
    private String className;

    private Bundle params;

    public RemoteRequest(String className, Bundle params)
    {
        this.className = className;
        this.params = params;
    }

    public String getClassName()
    {
        return className;
    }

    public Bundle getParams()
    {
        return params;
    }
}
