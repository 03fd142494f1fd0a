package com.zensario.client.httpservice.aidl;

import android.os.Binder;

/**
 * The service that other processes bind to send requests and ask the login state.
 */
public interface RemoteService
{
    void sendRequest(RemoteRequest req, IRemoteCallBack callback);

    /**
     * The login state that other processes ask for.
     */
    boolean isRegistered();

    String getValue(String key, String defValue);

    /**
     * The callback is kept by the service while a login runs.
     */
    boolean registerLoginCallback(IRemoteLoginCallBack callback);

    /** Local binder base of the service's implementation. */
    abstract class Stub extends Binder implements RemoteService
    {
    }
}
