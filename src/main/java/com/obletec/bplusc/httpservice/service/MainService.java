package com.obletec.bplusc.httpservice.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.IBinder;

import com.obletec.bplusc.httpservice.download.AccountManager;
import com.obletec.bplusc.httpservice.download.RequestDispatcher;
import com.obletec.bplusc.presenter.nativerequest.NativeRequest;
import com.zensario.client.httpservice.aidl.ICallBack;

import java.util.ArrayList;
import java.util.List;

/**
 * The request service. Binding the NativeService action gives the in-process binder that sends
 * the presenters' requests; any other action gives the remote service. Held requests (in
 * parallel lists) are sent again when the network comes back or a login succeeds.
 */
public class MainService extends Service
{
    /**
     * onBind compares the bind intent's action with this string; a client binding with any other
     * action gets the remote service instead.
     */
    static final String NATIVE_ACTION = "com.zensario.client.httpservice.aidl.NativeService";

    /**
     * requests and callbacks are parallel: index i of one pairs with index i of the other. Both
     * are changed only while holding the lock on requests.
     */
    final List requests = new ArrayList();

    final List callbacks = new ArrayList();

    private NativeServiceBinder nativeBinder;

    private RemoteServiceImpl remoteService;

    private ConnectivityReceiver receiver;

    @Override
    public void onCreate()
    {
        super.onCreate();
        AccountManager.init(this);
        nativeBinder = new NativeServiceBinder(this);
        remoteService = new RemoteServiceImpl(this);
        receiver = new ConnectivityReceiver(this);
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        // Adding the login-success action to the same filter lets one receiver handle both
        // reconnect and login events.
        filter.addAction("AUTHENTICATE_SUCCESScom.zensario.client");
        // From API 33 a runtime receiver must declare whether it is exported.
        // RECEIVER_NOT_EXPORTED keeps other apps from sending it the login action.
        if (Build.VERSION.SDK_INT >= 33)
        {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        }
        else
        {
            registerReceiver(receiver, filter);
        }
    }

    @Override
    public IBinder onBind(Intent intent)
    {
        // A null action also fails equals, so it gets the remote service.
        return NATIVE_ACTION.equals(intent.getAction()) ? nativeBinder : remoteService;
    }

    @Override
    public void onDestroy()
    {
        // Balances the registerReceiver in onCreate.
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    /** Sends every held request with its callback; the lists are emptied first. */
    void resendRequests()
    {
        List held;
        List heldCallbacks;
        // Copy and clear under the lock, then dispatch outside it. A request held while the loop
        // runs stays in the fresh lists for the next resend, not this one. With nothing held the
        // loop does nothing.
        synchronized (requests)
        {
            held = new ArrayList(requests);
            heldCallbacks = new ArrayList(callbacks);
            requests.clear();
            callbacks.clear();
        }
        for (int i = 0; i < held.size(); i++)
        {
            // Each request gets its callback only because both lists were filled and copied
            // together.
            RequestDispatcher.getInstance().dispatch((NativeRequest) held.get(i), (ICallBack) heldCallbacks.get(i));
        }
    }
}
