/*
 * Processes download progress messages for the plugin detail screen. Each message bundle carries a
 * DownloadTask under "plugin_down_data" and a downloadContent under "download". Messages for any
 * plugin other than PluginInfo.currentPluginId are consumed unchanged. Delete requests remove the
 * download record, and finished downloads raise a notification. Progress fields are then copied
 * into the PluginInfoData tag of the shared PluginInfo.itemView, and task.downloadState is mapped
 * to a PluginState through PluginInfo.updateState.
 */
package com.obletec.bplusc.plugin;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.database.model.DownloadTask;
import com.obletec.bplusc.httpservice.constants.DownloadAction;
import com.obletec.bplusc.httpservice.constants.DownloadState;
import com.obletec.bplusc.httpservice.download.AccountManager;
import com.obletec.bplusc.plugin.model.PluginInfoData;
import com.obletec.bplusc.prefs.PreferenceStore;
import com.obletec.bplusc.presenter.nativerequest.downloadContent;
import com.obletec.bplusc.reader.recentlyread.DownloadNotifier;
import com.obletec.bplusc.reader.recentlyread.NotificationType;
import com.obletec.bplusc.util.StringUtils;

import java.text.NumberFormat;

final class PluginDownloadHandler implements Handler.Callback
{
    PluginDownloadHandler()
    {
        super();
    }

	@Override
	public boolean handleMessage(Message msg)
	{

	    Bundle bundle = msg.getData();
	    DownloadTask task = (DownloadTask) bundle
	            .getSerializable("plugin_down_data");
	    // A message is dropped, and reported as handled, when no plugin is shown or the task
	    // belongs to another plugin; no notification is raised for it either.
	    if (task.contentId == null || PluginInfo.currentPluginId == null
	            || task.contentId.equals(PluginInfo.currentPluginId) == false)
	    {
	        return true;
	    }
	
	    downloadContent dl = (downloadContent) bundle
	            .getSerializable("download");
	
	    // A delete request only clears the stored download record; the view is left untouched.
	    if (dl.getRequestMsgType() == DownloadAction.DOWNLOAD_PLUGIN_DELETE)
	    {
	        AccountManager.removeDownload(task.contentId);
	
	        return true;
	    }

	    // The completion notice is posted before the item view check, so it appears even when no
	    // detail row is on screen.
	    if (task.downloadState == 3)
	    {
	        /**
	         * 下载完成，弹出下载完成提示
	         */
	        DownloadNotifier
	                .showDownloadNotice(
	                        AccountManager.getAppContext(),
	                        task,
	                        DownloadState.DOWNLOAD_FINISH.ordinal(),
	                        NotificationType.NOTIFICATION_DOWNLOAD_PLUGIN);
	    }
	
	    // Without a row to update, the message is left unconsumed.
	    if (PluginInfo.itemView == null)
	    {
	        return false;
	    }

	    PluginInfoData info = (PluginInfoData) PluginInfo.itemView.getTag();
	    info.progress = String.valueOf(task.progress);
	    info.size = task.name;
	    info.filePath = task.downloadUrl;
	
	    // Runs once for plugin "0204" per raised refreshOfficeSize flag. The stored size is
	    // parsed, with 7581973.0 when it cannot be parsed, and converted from bytes to megabytes:
	    // 7581973 / 1024 / 1024 gives about 7.2308, formatted as "7.23M".
	    if (info.pluginId.equals("0204") && PluginInfo.refreshOfficeSize)
	    {
	        double size = StringUtils.parseDouble(
	                PreferenceStore.getOfficeSize(),
	                7581973.0);
	
	        size = size / 1024;
	        size = size / 1024;
	
        	// NumberFormat uses the default locale, so the decimal separator and grouping follow
        	// the device language.
        	NumberFormat nf = NumberFormat.getNumberInstance();
        	nf.setMaximumFractionDigits(2);
        	// Skips writing "0M" when the value rounds to zero at two decimals, for example below
        	// 0.005.
        	if (nf.format(size) != null && !nf.format(size).equals("0")) {
        		PluginInfo.sizeTextView.setText(nf.format(size) + "M");
        	}
	        // The value stored for next time is info.size, which was just copied from task.name,
	        // and the flag is cleared so later messages skip this block.
	        PreferenceStore.setOfficeSize(info.size);
	        PluginInfo.refreshOfficeSize = false;
	    }
	
	    // Mapping: 0 becomes DOWNLOADING; 1 becomes PAUSE only if the item is already paused; 3
	    // becomes CAN_INSTALL unless task.status equals the ZIP_PLUG_IN ordinal; 4 becomes PAUSE;
	    // any other value changes nothing.
	    switch (task.downloadState)
	    {
	        case 0:
	            PluginInfo.updateState(PluginState.DOWNLOADING);
	            break;
	        case 1:
	            if (info.state == PluginState.PAUSE)
	                PluginInfo.updateState(PluginState.PAUSE);
	            break;
	        case 3:
	            if (task.status != PluginType.ZIP_PLUG_IN
	                    .ordinal())
	            {
	                PluginInfo.updateState(PluginState.CAN_INSTALL);
	            }
	            break;
	        case 4:
	            PluginInfo.updateState(PluginState.PAUSE);
	            break;
	        default:
	            break;
	    }
	
	    return false;
	}

}
