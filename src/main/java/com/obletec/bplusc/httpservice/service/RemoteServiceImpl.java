/*
 * Binder stub for the remote service interface. It turns a remote request naming a class into a
 * NativeRequest instance and dispatches it, reports the registration state from LoginModel, and
 * starts a login for a remote login callback. Requests are dispatched with the shared
 * NoopCallBack, and login uses a NetworkRetryListener handler built around this object.
 */
package com.obletec.bplusc.httpservice.service;

import android.os.Handler;

import com.obletec.bplusc.httpservice.download.AccountManager;
import com.obletec.bplusc.httpservice.download.RequestDispatcher;
import com.obletec.bplusc.login.LoginModel;
import com.obletec.bplusc.presenter.nativerequest.NativeRequest;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.StringUtils;
import com.zensario.client.httpservice.aidl.ICallBack;
import com.zensario.client.httpservice.aidl.IRemoteCallBack;
import com.zensario.client.httpservice.aidl.IRemoteLoginCallBack;
import com.zensario.client.httpservice.aidl.RemoteRequest;
import com.zensario.client.httpservice.aidl.RemoteService;

class RemoteServiceImpl extends RemoteService.Stub
{

    final MainService mainService;
    
    RemoteServiceImpl(MainService ms)
    {
        mainService = ms;
    }
    
    /**
     * Stored by registerLoginCallback and replaced on each call.
     */
    IRemoteLoginCallBack loginCallback;
    
    private ICallBack callBack = new NoopCallBack(this);
    
    private Handler handler = new NetworkRetryListener(this);
    
    @Override
    public void sendRequest(RemoteRequest req, IRemoteCallBack callback)
    {
        if(StringUtils.isEmpty(req.getClassName())) return;
        
        NativeRequest nativeReq = null;
        // The class is looked up in the package given by AccountManager: with package p and class
        // name Foo the result is p.Foo, which must have a public no-argument constructor and be a
        // NativeRequest.
        String className = AccountManager.getRequestPackage() + "." + req.getClassName();
        try {
            Class<?> classType = Class.forName(className);
            nativeReq = (NativeRequest) classType.newInstance();
        } catch( Exception e) {
            e.printStackTrace();
        }
        // 无法创建请求对象时不再分发
        if (nativeReq == null) return;
        nativeReq.setRequestParams(req.getParams());
        
        
        RequestDispatcher.getInstance().dispatch(nativeReq, callBack);

    }

    @Override
    public boolean isRegistered()
    {
        boolean registered = LoginModel.isRegistered();
        Logger.info("MainService", "MainService registerred=" + registered);
        return registered;
    }

    @Override
    public String getValue(String key, String defValue)
    {
        return null;
    }

    @Override
    public boolean registerLoginCallback(IRemoteLoginCallBack callback)
    {
        loginCallback = callback;
        
        // Returns whatever the login manager's requestLogin reports when called with true and this
        // object's handler.
        return LoginModel.getLoginManager(mainService).requestLogin(true, handler);
    }
    
}
