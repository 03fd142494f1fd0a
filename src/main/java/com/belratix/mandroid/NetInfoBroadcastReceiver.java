package com.belratix.mandroid;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.belratix.mandroid.send.SendOfflineThread;
import com.belratix.mandroid.tools.AndroidUtils;

/**
 * 网络连接变化时补发离线缓存的数据
 */
public class NetInfoBroadcastReceiver extends BroadcastReceiver
{
    /**
     * Runs on the main thread, so the upload goes to a new thread. "NULL" means no connected
     * network, and nothing is sent then.
     */
    @Override
    public void onReceive(Context context, Intent intent)
    {
        if (!"NULL".equals(AndroidUtils.getNetworkType(context)) && Track.shouldSend())
        {
            new Thread(new SendOfflineThread(context, "ALL")).start();
        }
    }
}
