/*
 * Handles long presses on the plugin detail screen's action button by offering removal. For
 * DOWNLOADING, CAN_INSTALL, INSTALLING and PAUSE it opens the delete-file dialog (type 1). For
 * CAN_USE, CAN_UPDATE and USING, zip plugins get the uninstall dialog (type 2) and APK plugins go
 * straight to package removal. The plugin state itself is never changed here.
 */
package com.obletec.bplusc.plugin;

import android.os.Bundle;
import android.view.View;

class PluginLongClickListener implements View.OnLongClickListener
{
    final PluginInfo host;
    
    PluginLongClickListener(PluginInfo host)
    {
        super();
        this.host = host;
    }

    @Override
    public boolean onLongClick(View v)
    {
        // With no plugin data the press is not handled.
        if (host.pluginData == null)
        {
            return false;
        }

        switch(host.pluginData.state)
        {
            case DOWNLOADING:
	            DeletePluginDialog uninstallPluginDialog = new DeletePluginDialog();

	            Bundle arguments = new Bundle();
	            arguments.putInt("type", 1);
	            uninstallPluginDialog.setArguments(arguments);
	            uninstallPluginDialog.show(host.getSupportFragmentManager(), "dialog");
	            break;

	        case CAN_INSTALL:
	        case INSTALLING:
	        case PAUSE:

	            DeletePluginDialog uninstallDialog = new DeletePluginDialog();
	
	            Bundle deleteFileArguments = new Bundle();
	            deleteFileArguments.putInt("type", 1);
	            uninstallDialog.setArguments(deleteFileArguments);
	            uninstallDialog.show(host.getSupportFragmentManager(), "dialog");
	            break;
	
	        case CAN_USE:
            case CAN_UPDATE:
            case USING:
		
                // Types other than ZIP and APK do nothing.
                if (host.pluginData.type == PluginType.ZIP_PLUG_IN)
                {
		            DeletePluginDialog zipUninstallDialog = new DeletePluginDialog();

		            Bundle uninstallArguments = new Bundle();
		            uninstallArguments.putInt("type", 2);
		            zipUninstallDialog.setArguments(uninstallArguments);
		            zipUninstallDialog.show(host.getSupportFragmentManager(), "dialog");
                }
                else if (host.pluginData.type == PluginType.APK_PLUG_IN)
                {
                    PluginUtils.uninstallPackage(host, host.pluginData.packageName);
                }
	            break;
            default:
                break;
		}
        // Returning false marks the long press as not consumed, so the view may still deliver a
        // normal click when the press ends.
        return false;
    }

}
