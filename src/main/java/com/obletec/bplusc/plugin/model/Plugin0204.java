/*
 * Supplies the fixed metadata for plugin 0204, which is installed as an APK and identified by its
 * package name. It overrides the AbsPluginBuilder hooks: id, size label, normal and default icons,
 * and name resource. It has no install path and always reports itself as selected.
 */
package com.obletec.bplusc.plugin.model;

import com.obletec.bplusc.plugin.PluginType;
import com.zensario.client.R;

/**
 * Office 插件
 */
public class Plugin0204 extends AbsPluginBuilder {
    
    @Override
    protected String getPluginId() {
        
        return "0204";
    }
    
    @Override
    protected String getPackageOrFontName() {
        
        return "com.renvilia.reader.office";
    }
    
    @Override
    protected String getInstallPath() {
        
        // An APK plugin is located through its package name, so no install path is set.
        return null;
    }
    
    @Override
    protected String getSize() {
        
        return "7.23M";
    }
    
    @Override
    protected int getIconRes() {
        
        return R.drawable.setting_plugin_icon_office;
    }
    
    @Override
    protected int getDefaultIconRes() {
        
        return R.drawable.setting_plugin_icon_office_d;
    }
    
    @Override
    protected int getPluginName() {
        
        return R.string.plug_in_name_office;
    }
    
    @Override
    protected PluginType getPluginType() {
        
        return PluginType.APK_PLUG_IN;
    }
    
    @Override
    protected boolean isSelected() {
        
        // Selected whatever the stored preferences say.
        return true;
    }
}
