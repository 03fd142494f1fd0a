/*
 * Flips the system page's soundButtonEnabled flag on each click, logs the matching tracking event,
 * clears both animation views' backgrounds, swaps the switch drawable, and saves and commits the
 * flag with setSoundButtonFlipPage.
 */
package com.obletec.bplusc.settings;

import android.view.View;

import com.obletec.bplusc.prefs.PreferenceStore;
import com.obletec.bplusc.reader.ui.ResourceManager;
import com.zensario.client.R;

/**
 * 点击切换按钮的监听器
 */
class SoundToggleListener implements View.OnClickListener {
	final SystemSettingPage page;

	SoundToggleListener(SystemSettingPage systemsettingpage) {
		super();
		page = systemsettingpage;
	}

	@Override
	public void onClick(View v) {
		// The event name comes from the old flag, so it names the state being switched to.
		if (page.soundButtonEnabled) {
			// 音量键翻页 --- 关
			page.eventId = "set_soundButton_off";
			page.eventParam = "";
			page.startTrackOnEvent(page.eventId, page.eventParam);
			page.soundButtonEnabled = false;
			// Both animation views lose their background on either path, leaving only
			// soundButton's drawable to show the state.
			page.soundOnAnimView.setBackgroundDrawable(null);
			page.soundButton.setBackgroundDrawable(ResourceManager.getDrawable(R.drawable.offline_close_background));
			page.soundOffAnimView.setBackgroundDrawable(null);

		} else {
			// 音量键翻页 --- 开
			page.eventId = "set_soundButton_on";
			page.eventParam = "";
			page.startTrackOnEvent(page.eventId, page.eventParam);
			page.soundButtonEnabled = true;
			page.soundOnAnimView.setBackgroundDrawable(null);
			page.soundOffAnimView.setBackgroundDrawable(null);
			page.soundButton.setBackgroundDrawable(ResourceManager.getDrawable(R.drawable.open_button));
		}
		PreferenceStore.setSoundButtonFlipPage(page.soundButtonEnabled);
		PreferenceStore.commit();
	}
}
