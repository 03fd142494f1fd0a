/*
 * Supplies the metadata for font plugin 0303, whose files go under a Fonts directory on external
 * storage. It overrides the AbsPluginBuilder hooks: id, install path, size label, icon, and name
 * resource. getDefaultIconRes is not overridden. The plugin counts as selected only while the
 * stored default font equals its font name.
 */
package com.obletec.bplusc.plugin.model;

import com.obletec.bplusc.plugin.PluginType;
import com.obletec.bplusc.prefs.PreferenceStore;
import com.zensario.client.R;

/**
 * 羿创优圆字体插件
 */
public class Plugin0303 extends AbsPluginBuilder {
    
    @Override
    protected String getPluginId() {
        
        return "0303";
    }
    
    @Override
    protected String getPackageOrFontName() {
        
        // This exact string is compared in isSelected with the stored default font.
        return "\u7fbf\u521b\u4f18\u5706K Regular";
    }
    
    @Override
    protected String getInstallPath() {
        return "/sdcard/Reader_zensario/Fonts/yuan0303/";
    }
    
    @Override
    protected String getSize() {
        
        return "4.00M";
    }
    
    @Override
    protected int getIconRes() {
        
        return R.drawable.font_yuanti_example;
    }
    
    @Override
    protected int getPluginName() {
        
        return R.string.plug_in_name_0303_yuanti;
    }
    
    @Override
    protected PluginType getPluginType() {
        
        return PluginType.FONT;
    }
    
    @Override
    protected boolean isSelected() {
        
        // Compares with the same string getPackageOrFontName returns, so only the font whose name
        // is stored as default is selected.
        return PreferenceStore.getDefaultFont().equals(getPackageOrFontName());
    }
}
