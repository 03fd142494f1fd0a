/*
 * Callback that ignores every result; RemoteServiceImpl hands it to the dispatcher for the
 * requests it forwards, and it keeps a reference to that service.
 */
package com.obletec.bplusc.httpservice.service;

import android.os.Bundle;

import com.zensario.client.httpservice.aidl.BlockParcel;
import com.zensario.client.httpservice.aidl.ICallBack;

class NoopCallBack implements ICallBack
{

    NoopCallBack(RemoteServiceImpl rs)
    {
        serviceImpl = rs;
    }
    
    final RemoteServiceImpl serviceImpl;

    @Override
    public void onResult(String errorCode, BlockParcel result, Bundle arg2)
    {
        
    }

}
