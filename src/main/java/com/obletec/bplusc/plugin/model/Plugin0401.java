/*
 * Supplies the metadata for voice plugin 0401, a ZIP-type plugin unpacked into the TTS/Male
 * directory on external storage. It overrides the AbsPluginBuilder hooks: id, path, size label,
 * icon, and name resource. It is selected while the stored voice type is 0.
 */
package com.obletec.bplusc.plugin.model;

import com.obletec.bplusc.plugin.PluginType;
import com.obletec.bplusc.prefs.PreferenceStore;
import com.zensario.client.R;

/**
 * 男性声音插件
 */
public class Plugin0401 extends AbsPluginBuilder {
    
    @Override
    protected String getPluginId() {
        return "0401";
    }
    
    @Override
    protected String getPackageOrFontName() {
        return "";
    }
    
    @Override
    protected String getInstallPath() {
        return "/sdcard/Reader_zensario/TTS/Male/";
    }
    
    @Override
    protected String getSize() {
        return "3.36M";
    }
    
    @Override
    protected int getIconRes() {
        return R.drawable.tts_male_icon;
    }
    
    @Override
    protected int getPluginName() {
        return R.string.plug_in_name_0401_male;
    }

    @Override
    protected PluginType getPluginType() {
        return PluginType.ZIP_PLUG_IN;
    }
    
    @Override
    protected boolean isSelected() {
        // Voice type 0 selects this plugin and 1 selects plugin 0402, so at most one of the two is
        // selected.
        return PreferenceStore.getTtsVoiceType()==0;
    }
}
