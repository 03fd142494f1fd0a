package com.obletec.bplusc.plugin;

import android.content.Context;
import android.widget.TextView;

import com.zensario.client.R;

/**
 * Asks whether to install a plugin that has been downloaded; the content names the plugin.
 */
public class PluginInstallDialog extends ReaderDownloadDialog
{
    public PluginInstallDialog(Context context)
    {
        super(context);
    }

    /**
     * The plugin name is followed directly by the completed-download text; no separator is added.
     */
    public void setContent(String pluginName)
    {
        ((TextView) findViewById(R.id.reader_exit_remind)).setText(pluginName
                + getContext().getString(R.string.plug_in_download_completed_title));
    }
}
