/*
 * Wraps a LocationClient to get the device position and report it through a LocationCallback. The
 * constructor configures the client and binds a LocationResultHandler to the main looper, so that
 * handler's callbacks run on the main thread. requestLocation starts a new thread running a
 * LocationFetchRunnable on each call. stop nulls the client, so later resume calls do nothing and
 * requestLocation only logs an error.
 */
package com.obletec.bplusc.reader.stealbook;

import android.content.Context;

import com.cmcc.api.fpp.data.LocationResult;
import com.cmcc.api.fpp.data.SessionInfo;
import com.cmcc.api.fpp.location.LocationClient;
import com.obletec.bplusc.util.Logger;

public class NetLocProvider {

    /**
     * Result code LocationResultHandler treats as success.
     */
    final int successCode = 200;

    LocationClient client;

    private SessionInfo options;

    LocationResultHandler handler;

    LocationCallback listener;

    LocationResult result;

    public NetLocProvider(Context context, LocationCallback callback) {
        client = new LocationClient(context);

        options = new SessionInfo();
        options.setHost("1");
        options.setToken("YOUR_LOCATION_API_TOKEN");
        options.setConnected(false);
        client.setParams(options);

        handler = new LocationResultHandler(this, context.getMainLooper());

        listener = callback;
    }


    /**
     * continue the location service
     */
    public void resume() {
        if(client != null) {
            client.start();
        }
    }

    /**
     * stop the location service
     */
    public void stop() {
        if(client != null) {
            client.stop();
            client = null;
        }
    }

 

    public void requestLocation() {
        if (client == null) {
            Logger.error("xr", "[NetLocProvider] start() null == mClient !!!");
        } else {
            Thread locationThread = new Thread(new LocationFetchRunnable(this));
            locationThread.start();
        }
    }

}
