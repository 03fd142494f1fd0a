package com.obletec.bplusc.httpservice.network;

/**
 * Connection state as the readers ask it.
 */
public class NetworkStatus
{
    private static NetworkStatus instance;

    public static synchronized NetworkStatus getInstance()
    {
        if (instance == null)
        {
            instance = new NetworkStatus();
        }
        return instance;
    }

    /**
     * Reads the active network on every call; nothing is cached.
     */
    public boolean isConnected()
    {
        return NetworkManager.getInstance().isNetworkAvailable();
    }
}
