package com.obletec.bplusc.httpservice.service;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Login result of a remote caller's login: on success (what 1) the held requests go out again.
 */
class NetworkRetryListener extends Handler
{
    final RemoteServiceImpl serviceImpl;

    NetworkRetryListener(RemoteServiceImpl rs)
    {
        // Bound to the main looper, so resendRequests runs on the main thread whichever thread
        // built this handler.
        super(Looper.getMainLooper());
        serviceImpl = rs;
    }

    @Override
    public void handleMessage(Message msg)
    {
        // Any other what value is ignored.
        if (msg.what == 1)
        {
            serviceImpl.mainService.resendRequests();
        }
    }
}
