package com.renvilia.dm.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * 应用安装/卸载广播：交给 DownloadManager 找出对应的下载任务。
 */
public class Volume extends BroadcastReceiver
{
    @Override
    public void onReceive(Context context, Intent intent)
    {
        Uri data = intent.getData();
        if (data == null)
        {
            return;
        }
        // For a "package:" URI the scheme-specific part is the package name.
        String packageName = data.getSchemeSpecificPart();
        // Other actions are ignored.
        if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction()))
        {
            DownloadManager.getInstance(context).onPackageAdded(packageName);
        }
        else if (Intent.ACTION_PACKAGE_REMOVED.equals(intent.getAction()))
        {
            DownloadManager.getInstance(context).onPackageRemoved(packageName);
        }
    }
}
