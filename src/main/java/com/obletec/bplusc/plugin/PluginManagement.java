package com.obletec.bplusc.plugin;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.plugin.model.PluginInfoData;
import com.obletec.bplusc.presenter.GetPluginListPresenter;
import com.zensario.client.R;

import java.util.ArrayList;

/**
 * The plugin list of the settings: video, PDF and office plugins (each opens its page), the
 * voices and the fonts. The server's list tells whether the office plugin has a new version.
 */
public class PluginManagement extends CMActivity implements View.OnClickListener
{
    /**
     * The ids of the video, PDF and office plugin rows, in the order onResume adds them.
     */
    static final String[] PLUGINS = { "0202", "0203", "0204" };

    ArrayList pluginList;
    PluginInfoData localPlugin;
    RelativeLayout pluginItem0202;
    RelativeLayout pluginItem0203;
    private RelativeLayout pluginItem0204;
    private RelativeLayout ttsItem;
    private RelativeLayout fontItem;

    private final PluginManagementHandler listHandler = new PluginManagementHandler(this);
    private final PluginInstallReceiver installReceiver = new PluginInstallReceiver(this);

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.plugin_list);
        ((TextView) findViewById(R.id.plugin_list_title)).setText(R.string.plugin_manage_title);
        // Paired with the unregister in onDestroy.
        registerReceiver(installReceiver, new IntentFilter("PLUGIN_UNZIP_COMPLETEDcom.zensario.client"));
        // Asked once per creation, not on every resume.
        requestPluginList();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        LinearLayout list = (LinearLayout) findViewById(R.id.plugin_list);
        // The rows are rebuilt on each resume so changes made on a plugin's own screen show when
        // the user comes back; the row fields then point to the new rows.
        list.removeAllViews();
        pluginItem0202 = addPlugin(list, "0202");
        pluginItem0203 = addPlugin(list, "0203");
        pluginItem0204 = addPlugin(list, "0204");
        ttsItem = addEntry(list, R.string.tts_manage_title);
        fontItem = addEntry(list, R.string.fonts_manage_title);
        refreshTtsState();
    }

    @Override
    protected void onDestroy()
    {
        unregisterReceiver(installReceiver);
        super.onDestroy();
    }

    private RelativeLayout addPlugin(LinearLayout list, String id)
    {
        // onClick reads the plugin id from this row's tag, so the row must carry its
        // PluginInfoData as tag.
        RelativeLayout row = PluginUtils.addRow(this, list, PluginUtils.createPluginInfo(this, id));
        row.setOnClickListener(this);
        return row;
    }

    private RelativeLayout addEntry(LinearLayout list, int title)
    {
        // These rows carry no PluginInfoData tag; onClick has to match them by identity before it
        // casts a tag.
        RelativeLayout row = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.plugin_item,
                list, false);
        ((TextView) row.findViewById(R.id.plugin_item_name)).setText(title);
        row.setOnClickListener(this);
        list.addView(row);
        return row;
    }

    @Override
    public void onClick(View v)
    {
        Intent intent;
        if (v == ttsItem)
        {
            intent = new Intent(this, TTSManagement.class);
        }
        else if (v == fontItem)
        {
            intent = new Intent(this, FontManagement.class);
        }
        else
        {
            // Every row that is neither entry is a plugin row.
            intent = new Intent(this, PluginInfo.class);
            intent.putExtra("PLUGIN_ID_TAG", ((PluginInfoData) v.getTag()).pluginId);
        }
        startActivity(intent);
    }

    void requestPluginList()
    {
        new GetPluginListPresenter(this, listHandler).request();
    }

    /** The office plugin has a new version on the server. */
    void showUpdateHint()
    {
        // Null until onResume has built the rows.
        if (pluginItem0204 != null)
        {
            PluginUtils.showState(pluginItem0204, PluginState.CAN_UPDATE);
        }
    }

    /** Shows whether a voice is installed. */
    void refreshTtsState()
    {
        // Null until onResume has built the rows.
        if (ttsItem != null)
        {
            ((TextView) ttsItem.findViewById(R.id.plugin_item_status)).setText(PluginUtils
                    .isTtsInstalled() ? getString(R.string.plug_in_manage_status_installed) : "");
        }
    }
}
