/*
 * Updates the plugin detail screen when its plugin's package is added or removed, or when an
 * unzip-completed broadcast arrives. An add publishes USING, resets progress, deletes the
 * downloaded file and removes the download record. A removal clears the installed flag, publishes
 * CAN_DOWNLOAD and deletes the file. Unzip completion publishes CAN_USE.
 */
package com.obletec.bplusc.plugin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obletec.bplusc.httpservice.download.AccountManager;

class PluginPackageReceiver extends BroadcastReceiver
{
    final PluginInfo host;
    
    PluginPackageReceiver(PluginInfo host)
    {
        super();
        this.host = host;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        String action = intent.getAction();
        // The data string is required; its first 8 characters are dropped before comparing.
        String pkt = intent.getDataString();
        // strip the "package:" prefix of the data URI
        pkt = pkt.substring(8);
        // Broadcasts for any other package are ignored.
        if (pkt.equals(host.pluginData.packageName))
        {
            if (action.equals(Intent.ACTION_PACKAGE_ADDED))
            {

                PluginInfo.updateState(PluginState.USING);
                host.pluginData.progress = "0.0";
                PluginUtils.deletePath(host.pluginData.filePath);

                AccountManager.removeDownload(host.pluginData.pluginId);
            }
            else if (action.equals(Intent.ACTION_PACKAGE_REMOVED))
            {

                // The installed flag is cleared before publishing CAN_DOWNLOAD.
                host.pluginData.installed = false;
                
                PluginInfo.updateState(PluginState.CAN_DOWNLOAD);
                PluginUtils.deletePath(host.pluginData.filePath);
            }
            else if (action.equals("PLUGIN_UNZIP_COMPLETEDcom.zensario.client"))
            {

                PluginInfo.updateState(PluginState.CAN_USE);
            }
        }
    }
}
