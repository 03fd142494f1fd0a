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
	
	            Bundle arguments1 = new Bundle();
	            arguments1.putInt("type", 1);
	            uninstallDialog.setArguments(arguments1);
	            uninstallDialog.show(host.getSupportFragmentManager(), "dialog");
	            break;
	
	        case CAN_USE:
            case CAN_UPDATE:
            case USING:
		
                if (host.pluginData.type == PluginType.ZIP_PLUG_IN)
                {
		            DeletePluginDialog uninstallPluginDialog2 = new DeletePluginDialog();

		            Bundle arguments3 = new Bundle();
		            arguments3.putInt("type", 2);
		            uninstallPluginDialog2.setArguments(arguments3);
		            uninstallPluginDialog2.show(host.getSupportFragmentManager(), "dialog");
                }
                else if (host.pluginData.type == PluginType.APK_PLUG_IN)
                {
                    PluginUtils.uninstallPackage(host, host.pluginData.packageName);
                }
	            break;
            default:
                break;
		}
        return false;
    }

}
