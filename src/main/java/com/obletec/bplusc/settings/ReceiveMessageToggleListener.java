/*
 * Flips the system page's receiveMessageEnabled flag on each click, logs the matching on or off
 * tracking event, swaps the switch drawable and stores the flag with
 * PreferenceStore.setMemoryAlwaysSetting.
 */
package com.obletec.bplusc.settings;

import android.view.View;

import com.obletec.bplusc.prefs.PreferenceStore;
import com.obletec.bplusc.reader.ui.ResourceManager;
import com.zensario.client.R;

class ReceiveMessageToggleListener implements View.OnClickListener {
	final SystemSettingPage page;

	ReceiveMessageToggleListener(SystemSettingPage systemsettingpage) {
		super();
		page = systemsettingpage;
	}

	@Override
	public void onClick(View view) {
		// The event name is picked from the old flag, so it describes the state the user is
		// switching to.
		if (page.receiveMessageEnabled) {
			// 接受消息提示 --- 关
			page.eventId = "set_receiveMess_off";
			page.eventParam = "";
			page.startTrackOnEvent(page.eventId, page.eventParam);
			page.receiveMessageEnabled = false;
			page.receiveMessageButton.setBackgroundDrawable(ResourceManager.getDrawable(R.drawable.offline_close_background));
		} else {
			// 接受消息提示 --- 开
			page.eventId = "set_receiveMess_on";
			page.eventParam = "";
			page.startTrackOnEvent(page.eventId, page.eventParam);
			page.receiveMessageEnabled = true;
			page.receiveMessageButton.setBackgroundDrawable(ResourceManager.getDrawable(R.drawable.open_button));
		}
		PreferenceStore.setMemoryAlwaysSetting(page.receiveMessageEnabled);
	}
}
