/*
 * Listen-quality option handler: it records 128 as the chosen quality, checks its radio, and
 * clears isRestoringDefault so the reply toast reads as a user change. It then requests the save,
 * shows progress and closes the popup.
 */
package com.obletec.bplusc.settings;

import android.view.View;

import com.obletec.bplusc.reader.ui.ResourceManager;
import com.zensario.client.R;

class ListenQuality128Listener implements View.OnClickListener {
	final SystemSettingPage page;

	ListenQuality128Listener(SystemSettingPage systemsettingpage) {
		super();
		page = systemsettingpage;
	}

	@Override
	public void onClick(View view) {
		page.listenQuality = 128;
		page.quality128Radio.setBackgroundDrawable(ResourceManager.getDrawable(R.drawable.setting_radio_button_checked));
		page.isRestoringDefault = false;
		page.requestSaveListenQuality();
		page.showProgressDialog();
		page.popupWindow.dismiss();
	}
}
