/*
 * Updates the FontManagement list when an unzip-completed broadcast arrives. It needs a non-empty
 * PLUGIN_ID_TAG, a non-empty PLUGIN_IS_SUCCESS and a loaded FontManagement.itemViews map. A
 * PluginInfoData is built for the id, and for the three font ids 0301, 0302 and 0303 the matching
 * row is redrawn. On "true" the row shows CAN_USE with installed set; on "false" it shows
 * CAN_DOWNLOAD with installed cleared and progress reset to "0.0". Other ids, other flag values
 * and other actions are ignored.
 */
package com.obletec.bplusc.plugin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.RelativeLayout;

import com.obletec.bplusc.plugin.model.PluginInfoData;

class PluginResultReceiver extends BroadcastReceiver
{
    final FontManagement host;
    
    PluginResultReceiver(FontManagement host)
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
        // The empty branch drops incomplete broadcasts. For example, PluginInstallTask sends no
        // success flag for result codes other than 0 and 1.
        if (plugId == null || plugId.equals("") || isSuc == null || isSuc.equals("") || FontManagement.itemViews == null)
        {

        }
        else
        {
            // The installed and progress changes below are made on the object returned by
            // createPluginInfo for this id.
            PluginInfoData info = PluginUtils.createPluginInfo(host, plugId);
            if (action.equals("PLUGIN_UNZIP_COMPLETEDcom.zensario.client"))
            {
                // The flag is compared as the strings "true" and "false", which are the values
                // PluginInstallTask puts.
                if (isSuc.equals("true"))
                {
                    if (plugId.equals("0301"))
                    {
                        info.installed = true;
                        // Rows are looked up in itemViews by plugin id, so each font redraws only
                        // its own row.
                        FontManagement.updateItemView((RelativeLayout) FontManagement.itemViews.get("0301"), PluginState.CAN_USE);
                    }
                    else if (plugId.equals("0302"))
                    {
                        info.installed = true;
                        FontManagement.updateItemView((RelativeLayout) FontManagement.itemViews.get("0302"), PluginState.CAN_USE);
                    }
                    else if (plugId.equals("0303"))
                    {
                        info.installed = true;
                        FontManagement.updateItemView((RelativeLayout) FontManagement.itemViews.get("0303"), PluginState.CAN_USE);
                    }
                }
                else if (isSuc.equals("false"))
                {
                    if (plugId.equals("0301"))
                    {
                        info.installed = false;
                        // Progress is reset to "0.0" so the failed font starts again from zero
                        // when downloaded.
                        info.progress = "0.0";
                        FontManagement.updateItemView((RelativeLayout) FontManagement.itemViews.get("0301"), PluginState.CAN_DOWNLOAD);
                    }
                    else if (plugId.equals("0302"))
                    {
                        info.installed = false;
                        info.progress = "0.0";
                        FontManagement.updateItemView((RelativeLayout) FontManagement.itemViews.get("0302"), PluginState.CAN_DOWNLOAD);
                    }
                    else if (plugId.equals("0303"))
                    {
                        info.installed = false;
                        info.progress = "0.0";
                        FontManagement.updateItemView((RelativeLayout) FontManagement.itemViews.get("0303"), PluginState.CAN_DOWNLOAD);
                    }
                }
            }
        }
    }

}
