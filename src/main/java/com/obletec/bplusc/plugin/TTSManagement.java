package com.obletec.bplusc.plugin;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.httpservice.constants.DownloadAction;
import com.obletec.bplusc.plugin.model.PluginInfoData;
import com.obletec.bplusc.presenter.GetPluginListPresenter;
import com.zensario.client.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The text-to-speech voices (plugins 0401 male, 0402 female): download, install, use and delete
 * them. The server's plugin list gives the download addresses.
 */
public class TTSManagement extends CMActivity
{
    static final String[] VOICES = { "0401", "0402" };

    /** The rows of the open screen by plugin id, null when it is closed. */
    static HashMap<String, RelativeLayout> pluginItems;

    /**
     * Null until set; updatePlugin asks for the list first while it is null.
     */
    ArrayList<PluginInfoData> pluginList;
    RelativeLayout selectedItem;
    long lastInstallTime;
    String eventId;
    boolean fromOfficeReader;
    GetPluginListPresenter pluginPresenter;

    private final Handler listHandler = new TTSHandler(this);
    private final Handler downloadHandler = new Handler(new DownloadCallback());
    private final TTSInstallReceiver installReceiver = new TTSInstallReceiver(this);

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.plugin_list);
        ((TextView) findViewById(R.id.plugin_list_title)).setText(R.string.tts_manage_title);
        fromOfficeReader = getIntent().getBooleanExtra("above_office", false);
        LinearLayout list = (LinearLayout) findViewById(R.id.plugin_list);
        // Rebuilt on each create and set to null in onDestroy, so code reading it must allow for
        // null.
        pluginItems = new HashMap<String, RelativeLayout>();
        TTSClickListener clickListener = new TTSClickListener(this);
        TTSLongClickListener longClickListener = new TTSLongClickListener(this);
        for (String id : VOICES)
        {
            RelativeLayout row = PluginUtils.addRow(this, list, PluginUtils.createPluginInfo(this, id));
            row.setOnClickListener(clickListener);
            row.setOnLongClickListener(longClickListener);
            pluginItems.put(id, row);
        }
        IntentFilter filter = new IntentFilter("PLUGIN_UNZIP_COMPLETEDcom.zensario.client");
        registerReceiver(installReceiver, filter);
    }

    @Override
    protected void onDestroy()
    {
        unregisterReceiver(installReceiver);
        pluginItems = null;
        super.onDestroy();
    }

    static void updateItemState(RelativeLayout item, PluginState state)
    {
        PluginUtils.showState(item, state);
    }

    void requestPluginList()
    {
        pluginPresenter = new GetPluginListPresenter(this, listHandler);
        pluginPresenter.request();
    }

    /** Downloads the row's voice from the address the plugin list gives. */
    void startDownload(RelativeLayout item)
    {
        // A row that starts downloading no longer waits for the list and is no longer chosen for
        // deleting.
        selectedItem = null;
        PluginInfoData info = (PluginInfoData) item.getTag();
        // pluginList must be set; updatePlugin calls this only when it is.
        PluginInfoData remote = PluginUtils.findRemote(pluginList, info.pluginId);
        if (remote == null || remote.updateURL == null)
        {
            Toast.makeText(this, R.string.plug_in_cant_download_tip, Toast.LENGTH_SHORT).show();
            updateItemState(item, PluginState.CAN_DOWNLOAD);
            return;
        }
        // Kept on the row's data so a later pause or delete sends the same address.
        info.downloadUrl = remote.updateURL;
        PluginUtils.requestDownload(this, downloadHandler, DownloadAction.DOWNLOAD_PLUGIN, info,
                info.downloadUrl);
        updateItemState(item, PluginState.DOWNLOADING);
    }

    void pauseDownload(RelativeLayout item)
    {
        PluginInfoData info = (PluginInfoData) item.getTag();
        PluginUtils.requestDownload(this, downloadHandler, DownloadAction.DOWNLOAD_PLUGIN_PAUSE,
                info, info.downloadUrl);
    }

    /** Downloads the new version of the voices marked for it. */
    void updatePlugin()
    {
        for (RelativeLayout item : pluginItems.values())
        {
            // A row in the DOWNLOADING state is one marked for the new version.
            if (((PluginInfoData) item.getTag()).state == PluginState.DOWNLOADING)
            {
                if (pluginList != null)
                {
                    startDownload(item);
                }
                else
                {
                    // The row waits for the list answer; selectedItem holds one row, so each later
                    // row replaces it.
                    selectedItem = item;
                    requestPluginList();
                }
            }
        }
    }

    /**
     * Deletes the selected voice: type 1 its unfinished download, type 2 the installed voice.
     */
    void deletePlugin(int type)
    {
        // Nothing chosen, or the choice was already cleared by a download.
        if (selectedItem == null)
        {
            return;
        }
        PluginInfoData info = (PluginInfoData) selectedItem.getTag();
        // Any type other than 1 is treated as type 2.
        if (type == 1)
        {
            PluginUtils.requestDownload(this, downloadHandler, DownloadAction.DOWNLOAD_PLUGIN_DELETE,
                    info, info.downloadUrl);
            PluginUtils.deletePath(info.filePath);
        }
        else
        {
            PluginUtils.deletePath(info.installPath);
        }
        info.installed = false;
        info.progress = "0.0";
        updateItemState(selectedItem, PluginState.CAN_DOWNLOAD);
        // Cleared so a second delete does nothing.
        selectedItem = null;
    }
}
