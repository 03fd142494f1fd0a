package com.obletec.bplusc.httpservice.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.obletec.bplusc.httpservice.download.AccountManager;
import com.obletec.bplusc.httpservice.netstate.HttpServiceHelper;

/**
 * Whether and how the device is connected, read from the ConnectivityManager at each call.
 */
public class NetworkManager
{
    private static NetworkManager instance;

    public static synchronized NetworkManager getInstance()
    {
        if (instance == null)
        {
            instance = new NetworkManager();
        }
        return instance;
    }

    private NetworkInfo activeInfo()
    {
        // This is null without a context or a connectivity service, and callers then see no
        // network.
        Context context = AccountManager.getContext();
        if (context == null)
        {
            return null;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public boolean isNetworkAvailable()
    {
        NetworkInfo info = activeInfo();
        return info != null && info.isConnected();
    }

    public boolean isAvailable()
    {
        return isNetworkAvailable();
    }

    public boolean isConnected()
    {
        return isNetworkAvailable();
    }

    public boolean isNetworkConnected()
    {
        return isNetworkAvailable();
    }

    /**
     * True when downloads must wait: the "wifi_only_download" setting is on and the network is
     * not WLAN.
     */
    public boolean isBlockedBy(Context context)
    {
        // The setting defaults to false, and a null context never blocks.
        return context != null
                && context.getSharedPreferences(AccountManager.PREFS, Context.MODE_PRIVATE).getBoolean("wifi_only_download", false)
                && getNetworkType() != NetworkType.WIFI;
    }

    /** Starts following the connectivity broadcasts. */
    public void init()
    {
        HttpServiceHelper.getInstance().startListening();
    }

    public void release()
    {
        // This undoes init.
        HttpServiceHelper.getInstance().stopListening();
    }

    public NetworkType getNetworkType()
    {
        NetworkInfo info = activeInfo();
        // A network that exists but is not connected counts as UNKNOWN, like no network.
        if (info == null || !info.isConnected())
        {
            return NetworkType.UNKNOWN;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI)
        {
            return NetworkType.WIFI;
        }
        String extra = info.getExtraInfo();
        // The extra info is matched without case, so an APN named "xWAP" gives MOBILE_WAP; null
        // extra info gives MOBILE_NET.
        return extra != null && extra.toLowerCase().endsWith("wap") ? NetworkType.MOBILE_WAP : NetworkType.MOBILE_NET;
    }

    /** "WIFI", "2G", "3G" or "4G"; null without a network. */
    public static String getNetworkTypeName()
    {
        return HttpServiceHelper.getNetworkGeneration();
    }

    public static String getNetStateName()
    {
        return HttpServiceHelper.getNetworkTypeName();
    }

    public static String getNetworkState()
    {
        return HttpServiceHelper.getNetworkGeneration();
    }

    public static String getChannelCode()
    {
        return AccountManager.getChannelCode();
    }

    public static String getTerminalType()
    {
        return android.os.Build.MODEL;
    }
}
