/*
 * Main-thread handler for replies to the TTS screen's plugin list request, dispatched on arg1. For
 * arg1 0, it stores the server list on TTSManagement, starts the download for the row in
 * selectedItem if there is one, and then compares versions. For arg1 7071, it opens an error
 * dialog whose retry goes through ResendCallbackAdapter, unless ErrorDialogHelper.dismissDialogs
 * returns true.
 */
package com.obletec.bplusc.plugin;

import android.os.Handler;
import android.os.Message;
import android.widget.RelativeLayout;

import com.obletec.bplusc.layout.ErrorDialogHelper;
import com.obletec.bplusc.plugin.model.PluginInfoData;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

class TTSHandler extends Handler {
    final TTSManagement management;
    TTSHandler(TTSManagement mTTSManage){
        this.management=mTTSManage;
    }
    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.arg1) {
            case 0:
                this.management.pluginList = (ArrayList<PluginInfoData>) msg.obj;
                // selectedItem is set by a tap that starts a download before the list exists, and
                // also by a long press on a row.
                if(this.management.selectedItem != null)
                    this.management.startDownload(this.management.selectedItem);

                checkPluginStates();
                break;

            case 7071:
                if (!ErrorDialogHelper.dismissDialogs(this.management)) {
                    ErrorDialogHelper errHelper = new ErrorDialogHelper(this.management);
                    errHelper.handleError(true,
                            "7071", new ResendCallbackAdapter(this));
                }
                break;
            default:
                break;
        }
    }

    // Compares local and remote plugin versions; a mismatch currently triggers nothing.
    private void checkPluginStates() {
        if (TTSManagement.pluginItems == null)
            return;
        Collection<RelativeLayout> itemsCol = TTSManagement.pluginItems.values();
        Iterator<RelativeLayout> iter = itemsCol.iterator();
        while(iter.hasNext()){
            RelativeLayout item = iter.next();
            PluginInfoData localPlugin = (PluginInfoData)item.getTag();
            // Each registered row is checked against every server entry whose id starts with the
            // row's plugin id.
            Iterator<PluginInfoData> remotePluginList = this.management.pluginList.iterator();
            while(remotePluginList.hasNext()){
                PluginInfoData remotePlugin = remotePluginList.next();
                if(!remotePlugin.plugId.startsWith(localPlugin.pluginId) || remotePlugin.updateVersion.equals(localPlugin.version))
                    continue;

            }
        }
    }
}
