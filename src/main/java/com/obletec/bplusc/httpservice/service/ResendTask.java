package com.obletec.bplusc.httpservice.service;

import com.obletec.bplusc.presenter.nativerequest.NativeRequest;

/**
 * A request to send again through the controller after a login.
 */
class ResendTask
{
    final DownloadContentController target;

    final NativeRequest request;

    /**
     * Target and request are fixed together at construction and cannot change.
     */
    ResendTask(DownloadContentController target, NativeRequest request)
    {
        this.target = target;
        this.request = request;
    }
}
