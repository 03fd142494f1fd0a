package com.obletec.bplusc.plugin;

import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.database.model.DownloadTask;
import com.obletec.bplusc.httpservice.constants.DownloadAction;
import com.obletec.bplusc.plugin.model.PluginInfoData;
import com.obletec.bplusc.prefs.PreferenceStore;
import com.obletec.bplusc.presenter.DownloadContentPresenter;
import com.obletec.bplusc.presenter.GetPluginListPresenter;
import com.zensario.client.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The reading fonts: the system font and the font plugins 0301-0303, which are downloaded,
 * installed and chosen here.
 */
public class FontManagement extends CMActivity
{
    static final String[] FONTS = { "0301", "0302", "0303" };

    /** Download progress of the font plugins, shown on their rows. */
    public static Handler handler = new Handler(new Handler.Callback()
    {
        @Override
        public boolean handleMessage(Message msg)
        {
            DownloadTask task = (DownloadTask) msg.getData().getSerializable("plugin_down_data");
            RelativeLayout item = itemViews == null || task == null ? null
                    : (RelativeLayout) itemViews.get(task.contentId);
            if (item == null)
            {
                return false;
            }
            PluginInfoData info = (PluginInfoData) item.getTag();
            info.progress = String.valueOf(task.progress);
            info.filePath = task.downloadUrl;
            switch (task.downloadState)
            {
            case 0:
                updateItemView(item, PluginState.DOWNLOADING);
                break;
            case 3:
                updateItemView(item, PluginState.CAN_INSTALL);
                break;
            case 1:
            case 4:
                updateItemView(item, PluginState.PAUSE);
                break;
            default:
                break;
            }
            return false;
        }
    });

    /** The rows of the open screen by plugin id, null when it is closed. */
    static HashMap itemViews;

    String trackEvent;
    long lastInstallTime;
    RelativeLayout pendingItemView;
    DownloadContentPresenter downloadService;
    private List<PluginInfoData> pluginList;

    private final PluginResultReceiver resultReceiver = new PluginResultReceiver(this);

    private final Handler listHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            if (itemViews == null)
            {
                return;
            }
            if (msg.arg1 == 0)
            {
                pluginList = (List<PluginInfoData>) msg.obj;
            }
            for (Object row : new ArrayList(itemViews.values()))
            {
                RelativeLayout item = (RelativeLayout) row;
                if (((PluginInfoData) item.getTag()).state == PluginState.DOWNLOADING)
                {
                    if (pluginList == null && ((PluginInfoData) item.getTag()).downloadUrl == null)
                    {
                        Toast.makeText(FontManagement.this, R.string.plug_in_cant_download_tip,
                                Toast.LENGTH_SHORT).show();
                        updateItemView(item, PluginState.CAN_DOWNLOAD);
                    }
                    else
                    {
                        startDownload(item);
                    }
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.plugin_list);
        ((TextView) findViewById(R.id.plugin_list_title)).setText(R.string.fonts_manage_title);
        LinearLayout list = (LinearLayout) findViewById(R.id.plugin_list);
        itemViews = new HashMap();
        PluginItemClickListener clickListener = new PluginItemClickListener(this);

        PluginInfoData normal = new PluginInfoData();
        normal.pluginId = "normal";
        normal.packageName = "normal";
        normal.name = getString(R.string.plug_in_name_normal_font);
        normal.installed = true;
        normal.state = "normal".equals(PreferenceStore.getDefaultFont()) ? PluginState.USING
                : PluginState.CAN_USE;
        addRow(list, normal, clickListener);
        for (String id : FONTS)
        {
            addRow(list, PluginUtils.createPluginInfo(this, id), clickListener);
        }
        registerReceiver(resultReceiver, new IntentFilter("PLUGIN_UNZIP_COMPLETEDcom.zensario.client"));
    }

    private void addRow(LinearLayout list, PluginInfoData info, PluginItemClickListener clickListener)
    {
        RelativeLayout row = PluginUtils.addRow(this, list, info);
        row.setOnClickListener(clickListener);
        itemViews.put(info.pluginId, row);
    }

    @Override
    protected void onDestroy()
    {
        unregisterReceiver(resultReceiver);
        itemViews = null;
        super.onDestroy();
    }

    static void updateItemView(RelativeLayout item, PluginState state)
    {
        PluginUtils.showState(item, state);
    }

    void bindDownloadService()
    {
        downloadService = new DownloadContentPresenter(this, handler, DownloadAction.DOWNLOAD_PLUGIN);
        if (pendingItemView != null)
        {
            startDownload(pendingItemView);
            pendingItemView = null;
        }
    }

    /** Downloads the row's font, first asking the server's plugin list for its address. */
    void startDownload(RelativeLayout item)
    {
        PluginInfoData info = (PluginInfoData) item.getTag();
        if (info.downloadUrl == null)
        {
            PluginInfoData remote = PluginUtils.findRemote(pluginList, info.pluginId);
            if (remote == null || remote.updateURL == null)
            {
                if (pluginList == null)
                {
                    new GetPluginListPresenter(this, listHandler).request();
                    return;
                }
                Toast.makeText(this, R.string.plug_in_cant_download_tip, Toast.LENGTH_SHORT).show();
                updateItemView(item, PluginState.CAN_DOWNLOAD);
                return;
            }
            info.downloadUrl = remote.updateURL;
        }
        if (downloadService == null)
        {
            downloadService = new DownloadContentPresenter(this, handler, DownloadAction.DOWNLOAD_PLUGIN);
        }
        downloadService.requestWithParams(PluginUtils.downloadParams(info, info.downloadUrl));
        updateItemView(item, PluginState.DOWNLOADING);
    }

    void pauseDownload(RelativeLayout item)
    {
        PluginInfoData info = (PluginInfoData) item.getTag();
        PluginUtils.requestDownload(this, handler, DownloadAction.DOWNLOAD_PLUGIN_PAUSE, info,
                info.downloadUrl);
    }

    /** Downloads the new version of the fonts marked for it. */
    void updatePlugin()
    {
        pluginList = null;
        new GetPluginListPresenter(this, listHandler).request();
    }

    /** Makes the font the reading font; the font used before goes back to usable. */
    void applyFont(PluginInfoData info)
    {
        PreferenceStore.setDefaultFont(info.packageName);
        PreferenceStore.commit();
        for (Object row : itemViews.values())
        {
            RelativeLayout item = (RelativeLayout) row;
            PluginInfoData other = (PluginInfoData) item.getTag();
            if (other.state == PluginState.USING && other != info)
            {
                updateItemView(item, PluginState.CAN_USE);
            }
        }
        updateItemView((RelativeLayout) itemViews.get(info.pluginId), PluginState.USING);
    }
}
