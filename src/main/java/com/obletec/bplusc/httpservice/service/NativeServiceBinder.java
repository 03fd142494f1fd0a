/*
 * Exposes the main service to in-process callers. New requests go straight to RequestDispatcher,
 * while the pending queue lives in MainService as two parallel lists, requests and callbacks,
 * whose entries must stay index-aligned. cancelRequest, hasPendingRequests and sendPendingRequests
 * all work on that shared queue.
 */
package com.obletec.bplusc.httpservice.service;

import android.os.Binder;

import com.obletec.bplusc.httpservice.download.RequestDispatcher;
import com.obletec.bplusc.presenter.nativerequest.NativeRequest;
import com.zensario.client.httpservice.aidl.ICallBack;
import com.zensario.client.httpservice.aidl.NativeService;

class NativeServiceBinder extends Binder implements NativeService
{
    final MainService mainService;
    
    NativeServiceBinder(MainService ms)
    {
        mainService = ms;
    }

    @Override
    public void sendRequest(com.obletec.bplusc.presenter.nativerequest.NativeRequest req, ICallBack callBack)
    {
        RequestDispatcher.getInstance().dispatch(req, callBack);
    }

    @Override
    public void cancelRequest(com.obletec.bplusc.presenter.nativerequest.NativeRequest req, ICallBack callBack)
    {
        int size = mainService.requests.size();
        // Entries with the same request id are removed from both lists at the same index, and size
        // is lowered so the loop bound follows the shrinking list. The given request and callback
        // are then appended.
        for(int i=0;i<size;i++){
            NativeRequest nr = (NativeRequest) mainService.requests.get(i);
            if(nr.getmReq_Id()==req.getmReq_Id()){
                mainService.requests.remove(i);
                mainService.callbacks.remove(i);
                size--;
            }
        }
        mainService.requests.add(req);
        mainService.callbacks.add(callBack);
    }

    @Override
    public boolean hasPendingRequests()
    {
        return mainService.requests.size() == 0 ? false : true;
    }

    @Override
    public void sendPendingRequests()
    {
        mainService.resendRequests();
    }
    
}
