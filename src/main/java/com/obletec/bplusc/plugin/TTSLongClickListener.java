/*
 * Long-press handler for TTS plugin rows. It keeps the pressed row in selectedItem and shows a
 * DeletePluginDialog. DOWNLOADING, CAN_INSTALL, INSTALLING and PAUSE rows get dialog type 1.
 * CAN_UPDATE, CAN_USE and USING rows get type 2. Any other state shows nothing.
 */
package com.obletec.bplusc.plugin;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.obletec.bplusc.plugin.model.PluginInfoData;

class TTSLongClickListener implements View.OnLongClickListener {
    final TTSManagement management;

    TTSLongClickListener(TTSManagement plugManage) {
        this.management = plugManage;
    }

    @Override
    public boolean onLongClick(View view) {
        PluginInfoData pluginInfo = (PluginInfoData) view.getTag();
        if (pluginInfo != null) {
            switch (pluginInfo.state) {
                case DOWNLOADING:
                case CAN_INSTALL:
                case INSTALLING:
                case PAUSE:
                    this.management.selectedItem = (RelativeLayout) view;
                    DeletePluginDialog deleteFileDialog = new DeletePluginDialog();
                    Bundle deleteFileArguments = new Bundle();
                    deleteFileArguments.putInt("type", 1);
                    deleteFileDialog.setArguments(deleteFileArguments);
                    // Both dialog types are shown under the same fragment tag "dialog".
                    deleteFileDialog.show(this.management.getSupportFragmentManager(), "dialog");
                    break;
                case CAN_UPDATE:
                case CAN_USE:
                case USING:
                    this.management.selectedItem = (RelativeLayout) view;
                    DeletePluginDialog uninstallDialog = new DeletePluginDialog();
                    Bundle uninstallArguments = new Bundle();
                    uninstallArguments.putInt("type", 2);
                    uninstallDialog.setArguments(uninstallArguments);
                    uninstallDialog.show(this.management.getSupportFragmentManager(), "dialog");
                    break;
                default:
                    break;
            }
        }
        // Returning false reports the long press as not consumed, so the view may also handle it
        // as a click when the finger lifts.
        return false;
    }
}
