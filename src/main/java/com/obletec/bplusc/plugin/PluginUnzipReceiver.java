/*
 * Updates the plugin detail screen when an unzip-completed broadcast arrives. It acts only when
 * the broadcast id and the id on the shown row's PluginInfoData tag are both 0202, or both 0203.
 * On "true" it marks host.pluginData as installed and publishes USING. On "false" it clears
 * installed, resets progress to "0.0" and publishes CAN_DOWNLOAD.
 */
package com.obletec.bplusc.plugin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obletec.bplusc.plugin.model.PluginInfoData;

class PluginUnzipReceiver extends BroadcastReceiver
{
    final PluginInfo host;
    
    PluginUnzipReceiver(PluginInfo host)
    {
        super();
        this.host = host;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        String action = intent.getAction();
        String plugId = intent.getStringExtra("PLUGIN_ID_TAG");
        String isSuc = intent.getStringExtra("PLUGIN_IS_SUCCESS");
        // PluginInfo.itemView is the same static row PluginDownloadHandler updates; null means no
        // plugin row is shown.
        if (PluginInfo.itemView == null)
        {
            return;
        }
        PluginInfoData info = (PluginInfoData) PluginInfo.itemView.getTag();

        // Broadcasts without an id or success flag, such as those for result codes other than 0
        // and 1, are ignored, as are rows without a tag.
        if (plugId == null || plugId.equals("") || isSuc == null || isSuc.equals("") 
                || info == null)
        {
            return;
        }

        if (action.equals("PLUGIN_UNZIP_COMPLETEDcom.zensario.client"))
        {
            if (isSuc.equals("true"))
            {
                // The match is checked against the row's tag, but the changes are applied to
                // host.pluginData.
                if (plugId.equals("0203") && info.pluginId.equals("0203"))
                {
                    host.pluginData.installed = true;
                    PluginInfo.updateState(PluginState.USING);
                }
                else if (plugId.equals("0202") && info.pluginId.equals("0202"))
                {
                    host.pluginData.installed = true;
                    PluginInfo.updateState(PluginState.USING);
                }
            }
            else if (isSuc.equals("false"))
            {
                // Any flag other than "true" or "false" changes nothing.
                if (plugId.equals("0203") && info.pluginId.equals("0203"))
                {
                    host.pluginData.installed = false;
                    host.pluginData.progress = "0.0";
                    PluginInfo.updateState(PluginState.CAN_DOWNLOAD);
                }
                else if (plugId.equals("0202") && info.pluginId.equals("0202"))
                {
                    host.pluginData.installed = false;
                    host.pluginData.progress = "0.0";
                    PluginInfo.updateState(PluginState.CAN_DOWNLOAD);
                }
            }
        }
    }

}
