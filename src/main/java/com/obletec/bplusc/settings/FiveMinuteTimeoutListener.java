/*
 * Timeout option handler: it sets page.screenOffTimeout to 300000 ms (five minutes), marks its
 * radio as checked, applies the timeout through the page and closes the popup.
 */
package com.obletec.bplusc.settings;

import android.view.View;

import com.obletec.bplusc.reader.ui.ResourceManager;
import com.zensario.client.R;

class FiveMinuteTimeoutListener implements View.OnClickListener {
	final SystemSettingPage page;

	FiveMinuteTimeoutListener(SystemSettingPage systemsettingpage) {
		super();
		page = systemsettingpage;
	}

	@Override
	public void onClick(View view) {
		page.screenOffTimeout = 300000;
		page.timeoutFiveMinutesRadio.setBackgroundDrawable(ResourceManager.getDrawable(R.drawable.setting_radio_button_checked));
		page.applyScreenOffTimeout();
		page.popupWindow.dismiss();
	}
}
