/*
 * Receives the bind callbacks for the native service. On connect it stores the binder in
 * AbsPresenter's static service field and sends every request held in pendingRequests. On
 * disconnect it clears that field.
 */
package com.obletec.bplusc.presenter;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.obletec.bplusc.presenter.nativerequest.NativeRequest;
import com.obletec.bplusc.util.LogUtil;
import com.zensario.client.httpservice.aidl.ICallBack;
import com.zensario.client.httpservice.aidl.NativeService;

/**
 * 实现ServiceConnection接口，连接后发送等待中的请求
 */
final class NativeServiceConnection implements ServiceConnection {
    @Override
    public void onServiceConnected(ComponentName classname, IBinder obj) {
        LogUtil.info("AbsPresenter","onServiceConnected");
        AbsPresenter.service = (NativeService) obj;
        // pendingRequests and pendingCallbacks are parallel lists, so the callback at index i
        // belongs to the request at index i.
        for(int i=0; i<AbsPresenter.pendingRequests.size(); i++){
            NativeRequest request = (NativeRequest) AbsPresenter.pendingRequests.get(i);
            ICallBack callback = (ICallBack) AbsPresenter.pendingCallbacks.get(i);
            AbsPresenter.service.sendRequest(request, callback);
        }
        // Both lists are cleared only after every queued request has been sent.
        AbsPresenter.pendingRequests.clear();
        AbsPresenter.pendingCallbacks.clear();
    }
    @Override
    public void onServiceDisconnected(ComponentName classname) {
        AbsPresenter.service = null;
    }
}
