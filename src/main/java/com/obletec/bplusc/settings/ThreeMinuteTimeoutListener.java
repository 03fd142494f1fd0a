/*
 * Timeout option handler: it sets page.screenOffTimeout to 180000 ms (three minutes), marks its
 * radio as checked, applies the timeout through the page and closes the popup.
 */
package com.obletec.bplusc.settings;

import android.view.View;

import com.obletec.bplusc.reader.ui.ResourceManager;
import com.zensario.client.R;

class ThreeMinuteTimeoutListener implements View.OnClickListener {
	final SystemSettingPage page;

	ThreeMinuteTimeoutListener(SystemSettingPage systemsettingpage) {
		super();
		page = systemsettingpage;
	}

	@Override
	public void onClick(View view) {
		page.screenOffTimeout = 180000;
		page.timeoutThreeMinutesRadio.setBackgroundDrawable(ResourceManager.getDrawable(R.drawable.setting_radio_button_checked));
		page.applyScreenOffTimeout();
		page.popupWindow.dismiss();
	}
}
