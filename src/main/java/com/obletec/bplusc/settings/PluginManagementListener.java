/*
 * Opens the plugin management screen from the settings page after logging a tracking event; on the
 * first such click it also hides pluginNewTag and resets the text's compound icons.
 */
package com.obletec.bplusc.settings;

import android.content.Intent;
import android.view.View;

import com.obletec.bplusc.plugin.PluginManagement;
import com.obletec.bplusc.prefs.PreferenceStore;

class PluginManagementListener implements View.OnClickListener {
	final SettingCustomer page;

	PluginManagementListener(SettingCustomer settingcustomer) {
		super();
		page = settingcustomer;
	}

	@Override
	public void onClick(View v) {
		page.eventId = "set_plugin_manage";
		page.eventParam = "";
		page.startTrackOnEvent(page.eventId, page.eventParam);

		Intent intent = new Intent(page, PluginManagement.class);
		page.startActivity(intent);
		// This runs once: the flag is cleared and committed, so later clicks skip the icon reset.
		if (PreferenceStore.isFirstClickPlugin()) {
			page.pluginNewTag.setVisibility(View.GONE);
			page.pluginManageText.setCompoundDrawables(page.pluginIcon, null, page.arrowIcon, null);
			PreferenceStore.setFirstClickPlugin(false);
			PreferenceStore.commit();
		}
	}
}
