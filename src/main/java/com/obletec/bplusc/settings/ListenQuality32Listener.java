/*
 * Listen-quality option handler for 32: it marks that radio, clears isRestoringDefault so
 * SettingHandler shows the user-change toast, sends the save request, shows progress and closes
 * the popup.
 */
package com.obletec.bplusc.settings;

import android.view.View;

import com.obletec.bplusc.reader.ui.ResourceManager;
import com.zensario.client.R;

class ListenQuality32Listener implements View.OnClickListener {
	final SystemSettingPage page;

	ListenQuality32Listener(SystemSettingPage systemsettingpage) {
		super();
		page = systemsettingpage;
	}

	@Override
	public void onClick(View view) {
		page.listenQuality = 32;
		page.quality32Radio.setBackgroundDrawable(ResourceManager.getDrawable(R.drawable.setting_radio_button_checked));
		page.isRestoringDefault = false;
		page.requestSaveListenQuality();
		page.showProgressDialog();
		page.popupWindow.dismiss();
	}
}
