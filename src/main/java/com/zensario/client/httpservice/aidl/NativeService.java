package com.zensario.client.httpservice.aidl;

import com.obletec.bplusc.presenter.nativerequest.NativeRequest;

/**
 * The binder that AbsPresenter gets when it binds the action of this interface's name.
 */
public interface NativeService
{
    /** Sends the request now; the result goes to callBack. */
    void sendRequest(NativeRequest req, ICallBack callBack);

    /** Holds the request until sendPendingRequests, replacing one with the same id. */
    void cancelRequest(NativeRequest req, ICallBack callBack);

    /**
     * True while requests held by cancelRequest wait to be sent.
     */
    boolean hasPendingRequests();

    /**
     * Sends the requests that cancelRequest held back.
     */
    void sendPendingRequests();
}
