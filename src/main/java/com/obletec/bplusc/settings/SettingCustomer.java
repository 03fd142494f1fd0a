package com.obletec.bplusc.settings;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.prefs.PreferenceStore;
import com.obletec.bplusc.reader.ui.ResourceManager;
import com.zensario.client.R;

/**
 * The custom settings page: the way to plugin management, marked new until first opened.
 */
public class SettingCustomer extends CMActivity
{
    String eventId;

    String eventParam;

    View pluginNewTag;

    TextView pluginManageText;

    Drawable pluginIcon;

    Drawable arrowIcon;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Initialised before isFirstClickPlugin is read below.
        PreferenceStore.init(this);
        setContentView(R.layout.setting_customer);
        pluginNewTag = findViewById(R.id.setting_plugin_new_tag);
        pluginManageText = (TextView) findViewById(R.id.setting_plugin_manage_text);
        arrowIcon = ResourceManager.getDrawable(R.drawable.setting_plugin_arrow);
        // The new tag shows only while isFirstClickPlugin is true; otherwise it is GONE and takes
        // no space.
        pluginNewTag.setVisibility(PreferenceStore.isFirstClickPlugin() ? View.VISIBLE : View.GONE);
        // Plugin management opens from the text, not from the tag.
        pluginManageText.setOnClickListener(new PluginManagementListener(this));
    }
}
