/*
 * Timeout option handler: it sets page.screenOffTimeout to 600000 ms (ten minutes), marks its
 * radio as checked, applies the timeout through the page and closes the popup.
 */
package com.obletec.bplusc.settings;

import android.view.View;

import com.obletec.bplusc.reader.ui.ResourceManager;
import com.zensario.client.R;

class TenMinuteTimeoutListener implements View.OnClickListener {
	final SystemSettingPage page;

	TenMinuteTimeoutListener(SystemSettingPage systemsettingpage) {
		super();
		page = systemsettingpage;
	}

	@Override
	public void onClick(View view) {
		page.screenOffTimeout = 600000;
		page.timeoutTenMinutesRadio.setBackgroundDrawable(ResourceManager.getDrawable(R.drawable.setting_radio_button_checked));
		page.applyScreenOffTimeout();
		page.popupWindow.dismiss();
	}
}
