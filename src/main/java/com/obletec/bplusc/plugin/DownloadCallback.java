/*
 * Handles messages about plugin downloads. Each message's data bundle carries the task under
 * "plugin_down_data" and the request under "download". A delete request only removes the stored
 * task. Any other request looks up the row registered in TTSManagement.pluginItems by the task's
 * content id. It copies the progress, name and download address into the row's tag, then maps the
 * task's download state onto the state the row shows. Returning false lets the Handler's own
 * handleMessage run after an update.
 */
package com.obletec.bplusc.plugin;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.RelativeLayout;

import com.obletec.bplusc.database.model.DownloadTask;
import com.obletec.bplusc.httpservice.download.AccountManager;
import com.obletec.bplusc.httpservice.constants.DownloadAction;
import com.obletec.bplusc.plugin.model.PluginInfoData;
import com.obletec.bplusc.presenter.nativerequest.downloadContent;

final class DownloadCallback implements Handler.Callback {
    DownloadCallback() {
    }

    @Override
    public boolean handleMessage(Message msg) {
        Bundle bundle = msg.getData();
        DownloadTask downloadTaskDAO = (DownloadTask) bundle
                .getSerializable("plugin_down_data");
        downloadContent downloaodContent = (downloadContent) bundle
                .getSerializable("download");
        if (downloaodContent.getRequestMsgType() == DownloadAction.DOWNLOAD_PLUGIN_DELETE) {
            AccountManager.deletePluginTask(downloadTaskDAO.contentId);
            return true;
        }
        // With no row map, or no row for this content id, there is nothing to redraw, so the
        // message is passed on.
        if (TTSManagement.pluginItems == null)
            return false;

        RelativeLayout item = (RelativeLayout) TTSManagement.pluginItems
                .get(downloadTaskDAO.contentId);
        if (item == null)
            return false;
        PluginInfoData pluginInfo = (PluginInfoData) item.getTag();
        pluginInfo.progress = String.valueOf(downloadTaskDAO.progress);
        pluginInfo.name = downloadTaskDAO.name;
        pluginInfo.filePath = downloadTaskDAO.downloadUrl;
        // State 0 shows the row as downloading. State 1 shows it paused unless the row is still at
        // CAN_DOWNLOAD, so a row the user never started is left alone. State 4 shows it paused.
        // Any other state changes nothing.
        switch (downloadTaskDAO.downloadState) {
            case 0:

                TTSManagement.updateItemState(item,
                        PluginState.DOWNLOADING);
                break;

            case 1:
                if (pluginInfo.state != PluginState.CAN_DOWNLOAD)
                    TTSManagement.updateItemState(item,
                            PluginState.PAUSE);
                break;
            case 4:
                TTSManagement.updateItemState(item, PluginState.PAUSE);
                break;
            default:
                break;
        }
        return false;
    }
}
