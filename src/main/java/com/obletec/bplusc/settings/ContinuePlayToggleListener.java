/*
 * Flips the system page's continuous-play flag on each click, logs an on or off tracking event,
 * swaps the switch drawable, and then saves and commits the new value to PreferenceStore.
 */
package com.obletec.bplusc.settings;

import android.view.View;

import com.obletec.bplusc.prefs.PreferenceStore;
import com.obletec.bplusc.reader.ui.ResourceManager;
import com.zensario.client.R;

/**
 * 点击切换按钮的监听器
 */
class ContinuePlayToggleListener implements View.OnClickListener {
	final SystemSettingPage page;

	ContinuePlayToggleListener(SystemSettingPage systemsettingpage) {
		super();
		page = systemsettingpage;
	}

	@Override
	public void onClick(View v) {
		// The event is chosen from the old flag before the flag is flipped, so it names the state
		// being switched to.
		if (page.continuePlayEnabled) {
			// 连续播放 --- 关
			page.eventId = "set_lisContPlay_off";
			page.eventParam = "";
			page.startTrackOnEvent(page.eventId, page.eventParam);
			page.continuePlayEnabled = false;
			page.continuePlayButton.setBackgroundDrawable(ResourceManager.getDrawable(R.drawable.offline_close_background));
		} else {
			// 连续播放 --- 开
			page.eventId = "set_lisContPlay_on";
			page.eventParam = "";
			page.startTrackOnEvent(page.eventId, page.eventParam);
			page.continuePlayEnabled = true;
			page.continuePlayButton.setBackgroundDrawable(ResourceManager.getDrawable(R.drawable.open_button));
		}
		PreferenceStore.setListeningBookContinuePlay(page.continuePlayEnabled);
		PreferenceStore.commit();
	}
}
