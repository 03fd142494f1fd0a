/*
 * Handles taps on rows of the FontManagement font list. Each row carries its PluginInfoData as the
 * view tag, and a tap moves that item's state. Depending on the state, the tap pauses, starts or
 * resumes a download after SD card and network checks, or installs the font by broadcasting an
 * unzip request into the fonts directory. It can also start an update or apply an installed font.
 * Most cases end by redrawing the row with FontManagement.updateItemView. Failed checks, throttled
 * installs and applying a font return before that redraw.
 */
package com.obletec.bplusc.plugin;

import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.obletec.bplusc.httpservice.download.AccountManager;
import com.obletec.bplusc.httpservice.network.NetworkManager;
import com.obletec.bplusc.plugin.model.PluginInfoData;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.StorageUtil;
import com.zensario.client.R;

class PluginItemClickListener implements View.OnClickListener
{
    final FontManagement host;

    PluginItemClickListener(FontManagement host)
    {
        super();
        this.host = host;
    }

    @Override
    public void onClick(View v)
    {
            // Rows without a tag are ignored.
            PluginInfoData info = (PluginInfoData)v.getTag();
            if (info != null)
            {
                Logger.debug("plug", "info.plugId:" + info.pluginId);
                // Choosing the default font records its tracking event before the state switch,
                // which still runs.
                if ("normal".equalsIgnoreCase(info.pluginId))
                {
                    host.trackEvent = "set_pm_font_default";
                    host.startTrackOnEvent(host.trackEvent, "");
                }
                switch (info.state)
                {
                    case WAITING:
                        info.state = PluginState.PAUSE;
                        host.pauseDownload((RelativeLayout)v);
                        break;
                    case CAN_DOWNLOAD:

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

                        info.state = PluginState.DOWNLOADING;
                        // When no service is held, the row is remembered in pendingItemView and
                        // only binding is requested here; the bound branch starts the download
                        // directly.
                        if (host.downloadService == null)
                        {
                            host.pendingItemView = (RelativeLayout)v;
                            host.bindDownloadService();
                        }
                        else
                        {
                            host.startDownload((RelativeLayout) v);
                        }
                        // Only font ids 0301, 0302 and 0303 record a download tracking event;
                        // other ids start without one.
                        if (info.pluginId.equals("0301"))
                        {
                            host.trackEvent = "set_pm_font_song";
                            host.startTrackOnEvent(host.trackEvent, "");
                        }
                        else if (info.pluginId.equals("0302"))
                        {
                            host.trackEvent = "set_pm_font_regular";
                            host.startTrackOnEvent(host.trackEvent, "");
                        }
                        else if (info.pluginId.equals("0303"))
                        {
                            host.trackEvent = "set_pm_font_optimal";
                            host.startTrackOnEvent(host.trackEvent, "");
                        }
                        break;
                    // Tapping a running download pauses it, as does WAITING and INSTALLING.
                    case DOWNLOADING:
                        info.state = PluginState.PAUSE;
                        host.pauseDownload((RelativeLayout)v);
                        break;
                    case PAUSE:

                        // Resuming needs only the network check; the SD card check runs only for a
                        // first download.
                        if (!NetworkManager.getInstance().isNetworkAvailable())
                        {
                            Toast.makeText(host, host.getString(R.string.network_error_hint),
                                    Toast.LENGTH_SHORT).show();
                            return;
                        }

                        info.state = PluginState.DOWNLOADING;
                        host.startDownload((RelativeLayout) v);
                        break;
                    case CAN_INSTALL:

                        // ignore repeated install requests within 10 seconds
                        if(System.currentTimeMillis() - host.lastInstallTime > 10000) {
                        	host.lastInstallTime = System.currentTimeMillis();
                            Intent intent = new Intent("PLUGIN_UNZIP_ACTIONcom.zensario.client");
                            intent.putExtra("ZIP_PATH", info.filePath);
                            // Fonts are unpacked into the fonts directory, and the id tag lets
                            // PluginResultReceiver find the row afterwards.
                            intent.putExtra("UNZIP_PATH", "/sdcard/Reader_zensario/Fonts/");
                            intent.putExtra("PLUGIN_ID_TAG", info.pluginId);

                            // Without an application context no broadcast is sent, yet the
                            // throttle time is already stored.
                            if (AccountManager.getAppContext() != null)
                            {
                                intent.setPackage(AccountManager.getAppContext().getPackageName());
                                AccountManager.getAppContext().sendBroadcast(intent);
                            }

                            break;
                        }
                        // A throttled tap changes nothing and skips the redraw.
                        return;
                    case INSTALLING:
                        info.state = PluginState.PAUSE;
                        host.pauseDownload((RelativeLayout)v);
                        break;
                    // The state is set to DOWNLOADING before updatePlugin, so the redraw below
                    // shows it as downloading.
                    case CAN_UPDATE:
                        info.state = PluginState.DOWNLOADING;
                        host.updatePlugin();
                        break;
                    // Applying a font sets USING and returns, so this method does not redraw the
                    // row.
                    case CAN_USE:
                        info.state = PluginState.USING;
                        host.applyFont(info);
                        
                        return;
                    default:
                        break;
                }
                // The row is redrawn from info.state, which the case above may have just changed.
                FontManagement.updateItemView((RelativeLayout)v, info.state);
            }
    }
}
