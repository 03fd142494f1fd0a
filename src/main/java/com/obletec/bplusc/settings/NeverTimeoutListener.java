/*
 * Timeout option handler that stores Integer.MAX_VALUE, the largest int, as page.screenOffTimeout,
 * checks its radio, applies the timeout through the page and closes the popup.
 */
package com.obletec.bplusc.settings;

import android.view.View;

import com.obletec.bplusc.reader.ui.ResourceManager;
import com.zensario.client.R;

class NeverTimeoutListener implements View.OnClickListener {
	final SystemSettingPage page;

	NeverTimeoutListener(SystemSettingPage systemsettingpage) {
		super();
		page = systemsettingpage;
	}

	@Override
	public void onClick(View view) {
		page.screenOffTimeout = Integer.MAX_VALUE;
		page.timeoutNeverRadio.setBackgroundDrawable(ResourceManager.getDrawable(R.drawable.setting_radio_button_checked));
		page.applyScreenOffTimeout();
		page.popupWindow.dismiss();
	}
}
