/*
 * Handles taps on a TTS plugin row of TTSManagement. It reads the row's PluginInfoData from the
 * tag and acts on the current state: update, unpack, pause, resume or start a download. Most
 * branches set the new state on the tag, then fall through to the updateItemState call at the end,
 * which redraws the row. Branches that return early skip that redraw.
 */
package com.obletec.bplusc.plugin;

import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.obletec.bplusc.httpservice.download.AccountManager;
import com.obletec.bplusc.httpservice.network.NetworkManager;
import com.obletec.bplusc.plugin.model.PluginInfoData;
import com.obletec.bplusc.util.StorageUtil;
import com.zensario.client.R;

class TTSClickListener implements View.OnClickListener {
    final TTSManagement management;

    TTSClickListener(TTSManagement plugManage) {
        this.management = plugManage;
    }

    @Override
    public void onClick(View view) {
        PluginInfoData pluginInfo = (PluginInfoData) view.getTag();
        if (pluginInfo != null) {
            switch (pluginInfo.state) {
            case CAN_UPDATE: {
                pluginInfo.state = PluginState.DOWNLOADING;
                this.management.updatePlugin();
                break;
            }
            case CAN_INSTALL: {
                // Ignore repeated install requests within ten seconds
                if ((System.currentTimeMillis() - management.lastInstallTime) > 10000) {
                    management.lastInstallTime = System.currentTimeMillis();
                    // The unpack request is a broadcast limited to this app's package. It carries
                    // the downloaded archive path, the TTS folder to unpack into, and the plugin
                    // id.
                    Intent unZipIntent = new Intent(
                            "PLUGIN_UNZIP_ACTIONcom.zensario.client");
                    unZipIntent.putExtra("ZIP_PATH",
                            pluginInfo.filePath);
                    unZipIntent.putExtra("UNZIP_PATH",
                            "/sdcard/Reader_zensario/TTS/");
                    unZipIntent.setPackage(management.getPackageName());
                    unZipIntent.putExtra("PLUGIN_ID_TAG",
                            pluginInfo.pluginId);
                    // With no application context the broadcast is skipped, but the time is
                    // already stamped, so further taps are still ignored for ten seconds.
                    if (AccountManager.getAppContext() != null)
                        AccountManager.getAppContext().sendBroadcast(
                                unZipIntent);
                    break;
                }
                // A tap within the ten-second window returns without changing or redrawing the
                // row.
                return;
            }
            // Downloading, waiting and installing rows all move to paused in the same way.
            case DOWNLOADING: {
                pluginInfo.state = PluginState.PAUSE;
                this.management.pauseDownload((RelativeLayout) view);
                break;
            }
            case WAITING: {
                pluginInfo.state = PluginState.PAUSE;
                this.management.pauseDownload((RelativeLayout) view);
                break;
            }
            case INSTALLING: {
                pluginInfo.state = PluginState.PAUSE;
                this.management.pauseDownload((RelativeLayout) view);
                break;
            }
            // Resuming needs a network; without one a toast is shown and the row stays paused.
            case PAUSE:
                if (!NetworkManager.getInstance().isNetworkAvailable()) {
                    Toast.makeText(management,
                            management.getString(R.string.network_error_hint),
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                pluginInfo.state = PluginState.DOWNLOADING;
                this.management.startDownload((RelativeLayout) view);
                break;
            // Starting needs mounted external storage and then a network, checked in that order.
            // Either failure shows a toast and leaves the state unchanged.
            case CAN_DOWNLOAD:
                if (!StorageUtil.isSdcardMounted()) {
                    Toast.makeText(management,
                            R.string.plug_in_no_sdcard_alert,
                            Toast.LENGTH_SHORT).show();
                    return;
                }

                if (!NetworkManager.getInstance().isNetworkAvailable()) {
                    Toast.makeText(management,
                            management.getString(R.string.network_error_hint),
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                pluginInfo.state = PluginState.DOWNLOADING;
                // If the server list has not arrived yet, the row is kept in selectedItem and the
                // list is requested; TTSHandler starts the download for that row when the list
                // comes back.
                if (this.management.pluginList != null)
                    this.management.startDownload((RelativeLayout) view);
                else {
                    this.management.selectedItem = (RelativeLayout) view;
                    this.management.requestPluginList();
                }
                // Only the two voice ids record a tracking event, and the event id is also kept on
                // the screen.
                if (pluginInfo.pluginId.equals("0401")) {
                    management.eventId = "set_pm_TTS_man";
                    management.startTrackOnEvent(management.eventId, "");
                } else if (pluginInfo.pluginId
                        .equals("0402")) {
                    management.eventId = "set_pm_TTS_woman";
                    management.startTrackOnEvent(management.eventId, "");
                }
                break;
            // Marks the tag as in use but returns before the redraw, so the status text keeps its
            // old label until the row is redrawn later.
            case CAN_USE:
                pluginInfo.state = PluginState.USING;
                return;
            default:
                break;
            }
            TTSManagement.updateItemState(
                    ((RelativeLayout) view),
                    pluginInfo.state);
        }
    }
}
