/*
 * Starts a plugin download when a message carries a PluginInfoData in obj, but only if the dialog
 * reports enough space. It fills a DownloadTask from the dialog's plugin info, picks the file
 * suffix and result handler from the plugin type, passes everything in a Bundle to a
 * DownloadContentPresenter, and then posts a download-started notification.
 */
package com.obletec.bplusc.reader;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.database.model.DownloadTask;
import com.obletec.bplusc.httpservice.constants.DownloadAction;
import com.obletec.bplusc.httpservice.constants.DownloadState;
import com.obletec.bplusc.plugin.FontManagement;
import com.obletec.bplusc.plugin.PluginInfo;
import com.obletec.bplusc.plugin.model.PluginInfoData;
import com.obletec.bplusc.presenter.DownloadContentPresenter;
import com.obletec.bplusc.reader.recentlyread.DownloadNotifier;
import com.obletec.bplusc.reader.recentlyread.NotificationType;

class PluginDownloadHandler extends Handler {
    final PluginDownloadDialog host;

    PluginDownloadHandler(PluginDownloadDialog dialog) {
        host = dialog;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (host.hasEnoughSpace()) {
            PluginInfoData infoData = (PluginInfoData)msg.obj;
            final DownloadTask task = new DownloadTask();
            task.priority = -host.pluginInfo.id.hashCode();
            task.ownerId = infoData.url;
            task.downloadId = host.pluginId;
            task.bookId = String.valueOf(host.pluginInfo.bookId);
            task.status = host.pluginInfo.type.ordinal();
    
            DownloadContentPresenter downloader;
            
                // APK and ZIP plugins both go to PluginInfo.handler and differ only in suffix,
                // while fonts are zipped too but go to FontManagement.handler. A type with no case
                // keeps whatever pluginType and pluginHandler the dialog already had.
                switch(infoData.type) {
                case APK_PLUG_IN:
                    host.pluginType = "apk";
                    host.pluginHandler = PluginInfo.handler;
                    break;
                case ZIP_PLUG_IN:
                    host.pluginType = "zip";
                    host.pluginHandler = PluginInfo.handler;
                    break;
                case FONT:
                    host.pluginType = "zip";
                    host.pluginHandler = FontManagement.handler;
                    break;
                }
            // The presenter reports to the handler chosen above, so font results go to font
            // management and the others to plugin handling.
            downloader = new DownloadContentPresenter(host.activity, host.pluginHandler,
                    DownloadAction.DOWNLOAD_PLUGIN);
            Bundle params = new Bundle();
            params.putString("url", infoData.url);
            params.putString("download_id", host.pluginId);
            params.putString("file_suffix", host.pluginType);
            params.putSerializable("downloadData", task);
            // Downloaded archives are unpacked into the app's private Plugins directory.
            params.putString("UNZIP_PATH", "/data/data/com.zensario.client/Plugins/");
            downloader.requestWithParams(params);
            // The notice is shown right after the request is issued and describes the same task.
            DownloadNotifier.showDownloadNotice(host.activity, task, DownloadState.DOWNLOAD_STARTING.ordinal(), NotificationType.NOTIFICATION_DOWNLOAD_PLUGIN);
        }
    }
}
