/*
 * Reads the stored auto-brightness preference as the current state and flips away from it. If it
 * is set, eye protection, the bar theme and the brightness mode are all turned off; otherwise all
 * three are turned on.
 */
package com.obletec.bplusc.reader.widget;

import android.app.Activity;
import android.view.View;

import com.obletec.bplusc.prefs.PreferenceStore;
import com.obletec.bplusc.settings.ScreenSettingsHelper;

/**
 * 指示栏开关按钮的点击监听：按当前状态取反，并同步到设置与指示栏
 */
class ProgressToggleListener implements View.OnClickListener {

	final ScrollableIndicatorBar bar;

	ProgressToggleListener(ScrollableIndicatorBar bar) {
		this.bar = bar;
	}

	@Override
	public void onClick(View button) {
		// The preference, not the bar's own state, picks the direction.
		int autoTheme = PreferenceStore.isAutoBrightness() ? 1 : 0;
		if (autoTheme == 1) {
			ScreenSettingsHelper.setEyeProtectionEnabled(false);
			bar.applyTheme(false);
			// hostContext must be an Activity, or the cast throws.
			ScreenSettingsHelper.applyBrightnessMode((Activity) bar.hostContext, false);
		} else {
			ScreenSettingsHelper.setEyeProtectionEnabled(true);
			bar.applyTheme(true);
			ScreenSettingsHelper.applyBrightnessMode((Activity) bar.hostContext, true);
		}
	}
}
