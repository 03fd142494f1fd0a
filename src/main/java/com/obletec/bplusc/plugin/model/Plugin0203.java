/*
 * Supplies the fixed metadata for plugin 0203, a ZIP-type plugin unpacked into the app's private
 * Plugins/pdf directory. It overrides the AbsPluginBuilder hooks: id, install path, size label,
 * normal and default icons, and name resource. It has no package name and always reports itself as
 * selected.
 */
package com.obletec.bplusc.plugin.model;

import com.obletec.bplusc.plugin.PluginType;
import com.zensario.client.R;

/**
 * pdf插件
 */
public class Plugin0203 extends AbsPluginBuilder {
    
    @Override
    protected String getPluginId() {
        
        return "0203";
    }
    
    @Override
    protected String getPackageOrFontName() {
        
        // A ZIP plugin is found by its install path, so no package or font name is given.
        return null;
    }
    
    @Override
    protected String getInstallPath() {
        
        return "/data/data/com.zensario.client/Plugins/pdf/";
    }
    
    @Override
    protected String getSize() {
        
        return "2.84M";
    }
    
    @Override
    protected int getIconRes() {
        
        return R.drawable.setting_plugin_icon_pdf;
    }
    
    @Override
    protected int getDefaultIconRes() {
        
        return R.drawable.setting_plugin_icon_pdf_d;
    }
    
    @Override
    protected int getPluginName() {
        
        return R.string.plug_in_name_pdf;
    }
    
    @Override
    protected PluginType getPluginType() {
        
        return PluginType.ZIP_PLUG_IN;
    }
    
    @Override
    protected boolean isSelected() {
        
        // Selected whatever the stored preferences say.
        return true;
    }
}
