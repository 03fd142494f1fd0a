package com.obletec.bplusc.plugin.model;

import com.obletec.bplusc.plugin.PluginState;
import com.obletec.bplusc.plugin.PluginType;

/**
 * One plugin: what its builder knows locally (id, name, icon, install place, state) and what the
 * server's plugin list says (plugId, plugName, updateVersion, updateURL, size...).
 */
public class PluginInfoData
{
    public String pluginId;
    public String name;
    public int messageResId;
    public int icon;
    public int defaultIcon;
    public String packageName;
    public String installPath;
    public String size;
    public String version;
    public PluginType type;
    /**
     * CAN_DOWNLOAD and "0.0" are also the values deletePlugin puts back.
     */
    public PluginState state = PluginState.CAN_DOWNLOAD;
    public boolean installed;
    public boolean selected;
    public String progress = "0.0";
    public String filePath;
    public String downloadUrl;
    public String zipPath;
    public PluginType pluginKind;
    public String id;
    public String bookId;
    public String url;
    public String description;
    public String totalSize;
    public String versionCode;

    // as the server's plugin list gives them
    public String plugId;
    public String plugName;
    public String updateVersion;
    /**
     * Copied into downloadUrl before the download starts.
     */
    public String updateURL;
    public String updateMessage;
}
