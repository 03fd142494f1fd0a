package com.obletec.bplusc.httpservice.net;

import com.obletec.bplusc.httpservice.network.NetworkManager;

/**
 * Connection state as the readers ask it.
 */
public class NetworkState
{
    /**
     * Every check reads NetworkManager afresh; nothing is cached, so all three methods always
     * agree.
     */
    private static NetworkState instance;

    public static synchronized NetworkState getInstance()
    {
        if (instance == null)
        {
            instance = new NetworkState();
        }
        return instance;
    }

    public boolean isConnected()
    {
        return NetworkManager.getInstance().isNetworkAvailable();
    }

    public boolean isAvailable()
    {
        return isConnected();
    }

    public boolean isNetworkAvailable()
    {
        return isConnected();
    }
}
