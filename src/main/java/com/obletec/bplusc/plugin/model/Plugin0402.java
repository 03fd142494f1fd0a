/*
 * Supplies the metadata for voice plugin 0402, a ZIP-type plugin unpacked into the TTS/Female
 * directory on external storage. It overrides the AbsPluginBuilder hooks: id, path, size label,
 * icon, and name resource. It is selected while the stored voice type is 1.
 */
package com.obletec.bplusc.plugin.model;

import com.obletec.bplusc.plugin.PluginType;
import com.obletec.bplusc.prefs.PreferenceStore;
import com.zensario.client.R;

/**
 * 女性声音插件
 */
public class Plugin0402 extends AbsPluginBuilder {
    
    @Override
    protected String getPluginId() {
        return "0402";
    }
    
    @Override
    protected String getPackageOrFontName() {
        return "";
    }
    
    @Override
    protected String getInstallPath() {
        return "/sdcard/Reader_zensario/TTS/Female/";
    }
    
    @Override
    protected String getSize() {
        return "4.22M";
    }
    
    @Override
    protected int getIconRes() {
        return R.drawable.tts_female_icon;
    }
    
    @Override
    protected int getPluginName() {
        return R.string.plug_in_name_0402_female;
    }

    @Override
    protected PluginType getPluginType() {
        return PluginType.ZIP_PLUG_IN;
    }
    
    @Override
    protected boolean isSelected() {
        // Voice type 1 selects this plugin and 0 selects plugin 0401, so at most one of the two is
        // selected.
        return PreferenceStore.getTtsVoiceType()==1;
    }
}
