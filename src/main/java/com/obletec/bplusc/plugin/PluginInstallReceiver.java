/*
 * Listens for the broadcast sent when a plugin archive has been unpacked and updates the
 * PluginManagement screen. For ids "0202" and "0203" it marks that item's tag as installed, sets
 * its status text to installed and redraws its icon from the tag's icon value. For "0401" and
 * "0402" it asks the screen to refresh its TTS state. Any other id, or a result that is not a
 * success, leaves the screen unchanged.
 */
package com.obletec.bplusc.plugin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import com.obletec.bplusc.plugin.model.PluginInfoData;
import com.obletec.bplusc.reader.ui.ResourceManager;
import com.zensario.client.R;

class PluginInstallReceiver extends BroadcastReceiver {
    final PluginManagement management;

    PluginInstallReceiver(PluginManagement plugManage) {
        this.management = plugManage;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The action string is compared whole, so any other broadcast delivered to this receiver
        // is ignored.
        if ("PLUGIN_UNZIP_COMPLETEDcom.zensario.client".equals(intent
                .getAction())) {
            String pluginIdStr = intent
                    .getStringExtra("PLUGIN_ID_TAG");
            String isSuccess = intent
                    .getStringExtra("PLUGIN_IS_SUCCESS");

            // Any value other than null, empty or "false" counts as success, so "true" and, say,
            // "1" are both treated alike.
            if (isSuccess != null && !isSuccess.equals("")
                    && !isSuccess.equals("false")) {
                if (pluginIdStr != null) {
                    if (pluginIdStr.equals("0202")) {
                        // The item view's tag holds its PluginInfoData, and the installed flag is
                        // set on that object, so later reads of the tag see the item as installed.
                        PluginInfoData pluginInfo = (PluginInfoData) management.pluginItem0202
                                .getTag();
                        TextView statusText = (TextView) management.pluginItem0202
                                .findViewById(R.id.plugin_item_status);
                        pluginInfo.installed = true;
                        statusText
                                .setText(R.string.plug_in_manage_status_installed);

                        ImageView pluginIcon = (ImageView) management.pluginItem0202
                                .findViewById(R.id.plugin_item_icon);
                        pluginIcon.setBackgroundDrawable(ResourceManager
                                .getDrawable(pluginInfo.icon));

                    } else if (pluginIdStr.equals("0203")) {
                        PluginInfoData pluginInfo = (PluginInfoData) management.pluginItem0203
                                .getTag();
                        TextView statusText = (TextView) management.pluginItem0203
                                .findViewById(R.id.plugin_item_status);
                        pluginInfo.installed = true;
                        statusText
                                .setText(R.string.plug_in_manage_status_installed);

                        ImageView pluginIcon = (ImageView) management.pluginItem0203
                                .findViewById(R.id.plugin_item_icon);
                        pluginIcon.setBackgroundDrawable(ResourceManager
                                .getDrawable(pluginInfo.icon));
                    } else if (pluginIdStr.equals("0402")
                            || pluginIdStr.equals("0401")) {

                        management.refreshTtsState();
                    }
                }
            }

        }

    }
}
