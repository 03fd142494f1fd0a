package com.obletec.bplusc.plugin;

import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.httpservice.constants.DownloadAction;
import com.obletec.bplusc.plugin.model.PluginInfoData;
import com.obletec.bplusc.presenter.DownloadContentPresenter;
import com.obletec.bplusc.presenter.GetPluginListPresenter;
import com.zensario.client.R;

import java.io.File;
import java.util.List;

/**
 * One plugin (video, PDF, office: the id comes as PLUGIN_ID_TAG): tapping it downloads, pauses,
 * installs or removes it as its state asks; a long press offers to delete it.
 */
public class PluginInfo extends CMActivity
{
    /** The plugin shown, whose download progress the handler follows. */
    static String currentPluginId;
    /**
     * Static and created with the class, so it lives past each screen; the download presenter is
     * handed this same handler.
     */
    public static Handler handler = new Handler(new PluginDownloadHandler());
    static View itemView;
    static boolean refreshOfficeSize;
    static TextView sizeTextView;
    /**
     * The screen that owns the static fields; onDestroy clears them only when it is still this
     * one, so an older screen closing late leaves a newer one's fields intact.
     */
    private static PluginInfo current;

    PluginInfoData pluginData;
    String pluginFormat;
    DownloadContentPresenter downloadService;
    long lastInstallTime;

    private final PluginPackageReceiver packageReceiver = new PluginPackageReceiver(this);
    private final PluginUnzipReceiver unzipReceiver = new PluginUnzipReceiver(this);

    private final Handler listHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            // Only a result code of 0 lets obj be read as the plugin list; any other code is
            // handled like a plugin missing from the list.
            PluginInfoData remote = msg.arg1 == 0
                    ? PluginUtils.findRemote((List<PluginInfoData>) msg.obj, pluginData.pluginId) : null;
            if (remote == null || remote.updateURL == null)
            {
                Toast.makeText(PluginInfo.this, R.string.plug_in_cant_download_tip, Toast.LENGTH_SHORT).show();
                updateState(PluginState.CAN_DOWNLOAD);
                return;
            }
            // Kept on the plugin, so the next startDownload goes straight to the download instead
            // of asking for the list again.
            pluginData.downloadUrl = remote.updateURL;
            startDownload();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.plugin_list);
        ((TextView) findViewById(R.id.plugin_list_title)).setText(R.string.plugin_manage_title);
        current = this;
        currentPluginId = getIntent().getStringExtra("PLUGIN_ID_TAG");
        pluginData = PluginUtils.createPluginInfo(this, currentPluginId);
        // Finishing here skips registering the receivers, which is why onDestroy unregisters them
        // only when pluginData is set; unregistering a receiver that was never registered throws.
        if (pluginData == null)
        {
            finish();
            return;
        }
        // The extra is a PluginState ordinal, so reordering the enum changes its meaning; -1, the
        // default, keeps the state the builder worked out.
        int status = getIntent().getIntExtra("PLUGINSTATUS", -1);
        if (status >= 0 && !pluginData.installed)
        {
            // An ordinal past the last state (9 or more) throws here.
            pluginData.state = PluginState.values()[status];
        }
        RelativeLayout row = PluginUtils.addRow(this, (LinearLayout) findViewById(R.id.plugin_list),
                pluginData);
        row.setOnClickListener(new PluginActionClickListener(this));
        row.setOnLongClickListener(new PluginLongClickListener(this));
        itemView = row;
        sizeTextView = (TextView) row.findViewById(R.id.plugin_item_size);
        // True only for plugin "0204".
        refreshOfficeSize = "0204".equals(currentPluginId);

        IntentFilter packages = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        packages.addAction(Intent.ACTION_PACKAGE_REMOVED);
        // Package broadcasts carry a package: URI, so the filter must name that scheme or they
        // never match.
        packages.addDataScheme("package");
        registerReceiver(packageReceiver, packages);
        registerReceiver(unzipReceiver, new IntentFilter("PLUGIN_UNZIP_COMPLETEDcom.zensario.client"));
    }

    @Override
    protected void onDestroy()
    {
        if (pluginData != null)
        {
            unregisterReceiver(packageReceiver);
            unregisterReceiver(unzipReceiver);
        }
        if (current == this)
        {
            current = null;
            itemView = null;
            sizeTextView = null;
            currentPluginId = null;
        }
        super.onDestroy();
    }

    /** Shows the plugin of the open screen in the given state. */
    static void updateState(PluginState state)
    {
        if (itemView != null)
        {
            PluginUtils.showState((RelativeLayout) itemView, state);
        }
    }

    void bindDownloadService()
    {
        downloadService = new DownloadContentPresenter(this, handler, DownloadAction.DOWNLOAD_PLUGIN);
    }

    /** Downloads the plugin, first asking the server's plugin list for its address. */
    void startDownload()
    {
        // No address yet: the list answer reaches listHandler, which stores the address and calls
        // this again.
        if (pluginData.downloadUrl == null)
        {
            new GetPluginListPresenter(this, listHandler).request();
            return;
        }
        // Made once and then reused for every later download.
        if (downloadService == null)
        {
            bindDownloadService();
        }
        downloadService.requestWithParams(PluginUtils.downloadParams(pluginData, pluginData.downloadUrl));
        updateState(PluginState.DOWNLOADING);
    }

    void pauseDownload()
    {
        PluginUtils.requestDownload(this, handler, DownloadAction.DOWNLOAD_PLUGIN_PAUSE, pluginData,
                pluginData.downloadUrl);
    }

    /** Hands the downloaded package to the system installer. */
    void installApkPlugin(String path)
    {
        // The downloaded file is gone, so the download is offered again instead of opening the
        // installer on nothing.
        if (!new File(path).exists())
        {
            updateState(PluginState.CAN_DOWNLOAD);
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
        // Needed to start the installer as a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Deletes the plugin: type 1 its unfinished download, type 2 the unpacked plugin.
     */
    void deletePlugin(int type)
    {
        // Any type other than 1 is treated as type 2.
        if (type == 1)
        {
            // The download service drops its record before the partial file is deleted.
            PluginUtils.requestDownload(this, handler, DownloadAction.DOWNLOAD_PLUGIN_DELETE, pluginData,
                    pluginData.downloadUrl);
            PluginUtils.deletePath(pluginData.filePath);
        }
        else
        {
            PluginUtils.deletePath(pluginData.installPath);
        }
        pluginData.installed = false;
        // Back to the values a new PluginInfoData starts with.
        pluginData.progress = "0.0";
        updateState(PluginState.CAN_DOWNLOAD);
    }
}
