package com.obletec.bplusc.plugin.model;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.obletec.bplusc.httpservice.download.AccountManager;
import com.obletec.bplusc.plugin.PluginState;
import com.obletec.bplusc.plugin.PluginType;
import com.obletec.bplusc.plugin.PluginUtils;

/**
 * Each Plugin<id> class describes one plugin; buildPluginInfo turns that description into the
 * plugin's data, with whether it is installed on this device and so its state.
 */
public abstract class AbsPluginBuilder
{
    protected abstract String getPluginId();

    protected abstract String getPackageOrFontName();

    protected abstract String getInstallPath();

    protected abstract String getSize();

    protected abstract int getIconRes();

    /**
     * The normal icon unless a subclass overrides this.
     */
    protected int getDefaultIconRes()
    {
        return getIconRes();
    }

    protected abstract int getPluginName();

    protected abstract PluginType getPluginType();

    protected abstract boolean isSelected();

    public PluginInfoData buildPluginInfo(Context context)
    {
        PluginInfoData info = new PluginInfoData();
        info.pluginId = getPluginId();
        info.messageResId = getPluginName();
        // The name is resolved now, in the language of the given context.
        info.name = context.getString(info.messageResId);
        // The name's resource id as text: an id of 42 gives "42".
        info.bookId = String.valueOf(info.messageResId);
        info.icon = getIconRes();
        info.defaultIcon = getDefaultIconRes();
        info.packageName = getPackageOrFontName();
        info.installPath = getInstallPath();
        info.size = getSize();
        info.type = getPluginType();
        // pluginKind and id repeat type and pluginId; when built here each pair always matches.
        info.pluginKind = info.type;
        info.id = info.pluginId;
        info.selected = isSelected();
        // Must come before the state, which depends on it; for an APK it also fills in version.
        info.installed = isInstalled(context, info);
        // Installed and selected gives USING, installed only gives CAN_USE, otherwise
        // CAN_DOWNLOAD.
        info.state = info.installed ? (info.selected ? PluginState.USING : PluginState.CAN_USE)
                : PluginState.CAN_DOWNLOAD;
        return info;
    }

    /**
     * The plugin with the record of its download (address, size, description, version) as the
     * download service keeps it.
     */
    public PluginInfoData loadPluginInfo(Context context)
    {
        // Built afresh, so whether it is installed is read again on every call.
        PluginInfoData info = buildPluginInfo(context);
        info.downloadUrl = AccountManager.getPluginValue(info.pluginId, "url");
        // url always mirrors downloadUrl.
        info.url = info.downloadUrl;
        info.totalSize = AccountManager.getPluginValue(info.pluginId, "totalSize");
        info.description = AccountManager.getPluginValue(info.pluginId, "description");
        info.versionCode = AccountManager.getPluginValue(info.pluginId, "versionCode");
        return info;
    }

    private boolean isInstalled(Context context, PluginInfoData info)
    {
        String id = info.pluginId;
        // An APK counts as installed if the package manager knows the package, whatever its
        // version.
        if (info.type == PluginType.APK_PLUG_IN)
        {
            try
            {
                PackageInfo pkg = context.getPackageManager().getPackageInfo(info.packageName, 0);
                // Set only for APKs; every other type leaves version null.
                info.version = pkg.versionName;
                return true;
            }
            catch (PackageManager.NameNotFoundException e)
            {
                return false;
            }
        }
        if ("0202".equals(id))
        {
            return PluginUtils.isVideoPluginInstalled();
        }
        if ("0203".equals(id))
        {
            return PluginUtils.isPdfPluginInstalled();
        }
        if ("0301".equals(id))
        {
            return PluginUtils.isSongFontInstalled();
        }
        if ("0302".equals(id))
        {
            return PluginUtils.isKaiFontInstalled();
        }
        if ("0303".equals(id))
        {
            return PluginUtils.isYuanFontInstalled();
        }
        if ("0401".equals(id))
        {
            return PluginUtils.isMaleTtsInstalled();
        }
        if ("0402".equals(id))
        {
            return PluginUtils.isFemaleTtsInstalled();
        }
        // An id not listed here, unless it is an APK plugin, counts as not installed.
        return false;
    }
}
