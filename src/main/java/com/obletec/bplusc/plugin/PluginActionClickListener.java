/*
 * Handles taps on the plugin detail screen's action button by moving host.pluginData.state through
 * the plugin life cycle. Waiting or installing downloads are paused. Downloadable or updatable
 * plugins start downloading after SD card and network checks, and paused ones resume. Installable
 * plugins are installed directly as APKs or sent as a zip unzip broadcast, and usable ones are
 * uninstalled. Paths that leave the switch normally end by publishing the state through
 * PluginInfo.updateState. Failed checks, throttled installs and the missing-file reset return
 * early and skip that final call.
 */
package com.obletec.bplusc.plugin;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.obletec.bplusc.httpservice.download.AccountManager;
import com.obletec.bplusc.httpservice.network.NetworkManager;
import com.obletec.bplusc.util.StorageUtil;
import com.zensario.client.R;

class PluginActionClickListener implements View.OnClickListener
{
    final PluginInfo host;
    
    PluginActionClickListener(PluginInfo host)
    {
        super();
        this.host = host;
    }

	@Override
	public void onClick(View v)
	{
        // With no plugin data there is nothing to act on, and updateState is not called either.
        if (host.pluginData == null)
        {
            return;
        }
        
        switch (host.pluginData.state)
        {
            case WAITING:
	            host.pluginData.state = PluginState.PAUSE;
	            host.pauseDownload();
	            break;
            case CAN_DOWNLOAD:
            case CAN_UPDATE:
            
                // The format is recorded on the host before the download starts; any other plugin
                // type leaves pluginFormat unchanged.
                switch(host.pluginData.type)
                {
                     case APK_PLUG_IN:
                         host.pluginFormat = "apk";
                         break;
                     case ZIP_PLUG_IN:
                         host.pluginFormat = "zip";
                         break;
                    default:
                         break;
                }

	            // Failed checks return before the state changes, so the plugin keeps its old state
	            // and no update is published.
	            if (!StorageUtil.isSdcardMounted())
	            {
	                Toast.makeText(host, R.string.plug_in_no_sdcard_alert, Toast.LENGTH_SHORT)
	                    .show();
	                return;
	            }
	            
	            if (!NetworkManager.getInstance().isNetworkAvailable())
	            {
	                Toast.makeText(host, host.getString(R.string.network_error_hint),
	                        Toast.LENGTH_SHORT).show();
	                return;
	            }
	
	            // The state is set first so the updateState call at the end publishes DOWNLOADING.
	            host.pluginData.state = PluginState.DOWNLOADING;
	            // Both branches call startDownload; when no service is held yet, binding is
	            // requested just before it.
	            if (host.downloadService == null)
	            {
	                host.bindDownloadService();
	                host.startDownload();
	            }
	            else
	            {
	                host.startDownload();
	            }
	            break;
            case PAUSE:
            
	            if (!NetworkManager.getInstance().isNetworkAvailable())
	            {
	                Toast.makeText(host, host.getString(R.string.network_error_hint),
	                        Toast.LENGTH_SHORT).show();
	                return;
	            }
	
	            host.pluginData.state = PluginState.DOWNLOADING;
	            host.startDownload();
	            break;
            case CAN_INSTALL:

                // ignore repeated install requests within 10 seconds
                if(System.currentTimeMillis() - host.lastInstallTime > 10000) {
                	host.lastInstallTime = System.currentTimeMillis();
                    
                    // A known file is installed according to type: APKs through the host
                    // installer, zips by broadcasting the unzip action with the zip path, a fixed
                    // plugins directory and the plugin id.
                    if(host.pluginData.filePath != null) {
                        switch(host.pluginData.type)
                        {
                            case APK_PLUG_IN:
                                host.installApkPlugin(host.pluginData.filePath);
                               break;
                            case ZIP_PLUG_IN:

                                Intent intent = new Intent("PLUGIN_UNZIP_ACTIONcom.zensario.client");
                                intent.putExtra("ZIP_PATH", host.pluginData.filePath);
                                intent.putExtra("UNZIP_PATH", "/data/data/com.zensario.client/Plugins/");
                                intent.putExtra("PLUGIN_ID_TAG", host.pluginData.pluginId);
                                
                                // setPackage limits delivery to this app's own receivers; with no
                                // application context nothing is sent, but the throttle time is
                                // still updated.
                                if (AccountManager.getAppContext() != null)
                                {
                                    intent.setPackage(AccountManager.getAppContext().getPackageName());
                                    AccountManager.getAppContext().sendBroadcast(intent);
                                }
                                
                               break;
                            default:
                                break;
                        }
                    } else if(host.pluginData.downloadUrl != null){
                        host.pluginData.filePath = "/sdcard/Reader_zensario/Books/"
                                + AccountManager.toFileName(host.pluginData.downloadUrl) + ".apk";
                        host.installApkPlugin(host.pluginData.filePath);
                    }else {
                        PluginInfo.updateState(PluginState.CAN_DOWNLOAD);
                        return;
                    }
                    break;
                }

	            // This line is reached only when the throttle rejected the click.
	            return;
            // INSTALLING is treated like WAITING: the download is paused.
            case INSTALLING:
	            host.pluginData.state = PluginState.PAUSE;
	            host.pauseDownload();
	            break;
            case CAN_USE:
            case USING:

                // Uninstalling does not change the state here. APKs go straight to package
                // removal, and zips open the type 2 confirmation dialog. The final updateState
                // republishes the current state.
                switch(host.pluginData.type)
                {
                    case APK_PLUG_IN:
                    
                         PluginUtils.uninstallPackage(host, host.pluginData.packageName);
                         host.pluginFormat = "apk";
                         break;
                    case ZIP_PLUG_IN:
                    {
                    	DeletePluginDialog uninstallPluginDialog = new DeletePluginDialog();

                    	Bundle arguments = new Bundle();
                    	arguments.putInt("type", 2);
                    	uninstallPluginDialog.setArguments(arguments);
                    	uninstallPluginDialog.show(host.getSupportFragmentManager(), "dialog");
                        host.pluginFormat = "zip";
                    	break;
                    }
                    default:
                         
                         break;
                }

                break;
            default:
                break;
        }
        
        // Every case that breaks out of the switch, including default, ends here.
        PluginInfo.updateState(host.pluginData.state);
	}
}
