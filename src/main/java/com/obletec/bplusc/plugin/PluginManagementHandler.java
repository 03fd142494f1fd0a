/*
 * Main-thread handler for replies to the plugin list request of PluginManagement, dispatched on
 * arg1. For arg1 0, obj carries the server list; it is stored on the screen and then scanned for
 * updates. For arg1 7071, it opens an error dialog whose callback can resend the request, unless
 * ErrorDialogHelper.dismissDialogs returns true.
 */
package com.obletec.bplusc.plugin;

import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.layout.ErrorDialogHelper;
import com.obletec.bplusc.plugin.model.AbsPluginBuilder;
import com.obletec.bplusc.plugin.model.PluginInfoData;
import com.obletec.bplusc.prefs.PreferenceStore;

import java.util.ArrayList;
import java.util.Iterator;

class PluginManagementHandler extends Handler {
    final PluginManagement management;

    PluginManagementHandler(PluginManagement plugManage) {
        this.management = plugManage;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.arg1) {
        case 0:
            management.pluginList = (ArrayList) msg.obj;
            handlePluginList();
            break;
        case 7071:
            if (!ErrorDialogHelper.dismissDialogs(management)) {
                ErrorDialogHelper errHelper = new ErrorDialogHelper(management);
                errHelper.handleError(true, "7071",
                        new PluginListResendCallback(this));
            }
            break;
        default:
            break;
        }
    }

    /**
     * For each server entry, builds the local info through the class named after the entry's id
     * and keeps the result in management.localPlugin. Because that field is not cleared, an entry
     * with no builder is compared against the info built for an earlier entry. Only for id "0204"
     * does a differing update version show the update hint and reset the clicked-update
     * preference. The scan stops after the first hint.
     */
    private void handlePluginList() {
        Iterator iter = management.pluginList.iterator();
        while (iter.hasNext()) {
            PluginInfoData pluginInfo = (PluginInfoData) iter.next();
            AbsPluginBuilder pluginBuilder = PluginUtils.createPluginBuilder(pluginInfo.plugId);
            if (pluginBuilder != null) {
                management.localPlugin = pluginBuilder.buildPluginInfo(management);
            }
            if (management.localPlugin != null && pluginInfo.plugId.startsWith(management.localPlugin.pluginId)
                    && management.localPlugin.version != null && pluginInfo.updateVersion != null) {
                if (!pluginInfo.updateVersion.equals(management.localPlugin.version) &&
                        pluginInfo.plugId.equals("0204")) {
                    management.showUpdateHint();
                    PreferenceStore.setClickUpdateButton(false);
                    break;
                }
            }
        }
    }
}
