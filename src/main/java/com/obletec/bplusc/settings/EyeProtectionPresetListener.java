/*
 * Applies a fixed eye-protection preset: it moves both bars, then writes matching fixed values to
 * PreferenceStore.
 */
package com.obletec.bplusc.settings;

import android.view.View;

import com.obletec.bplusc.prefs.PreferenceStore;

class EyeProtectionPresetListener implements View.OnClickListener {
	final EyeProtectionSettingPage page;

	EyeProtectionPresetListener(EyeProtectionSettingPage eyeprotectionsettingpage) {
		super();
		page = eyeprotectionsettingpage;
	}

	@Override
	public void onClick(View view) {
		page.blueFilterSeekBar.setProgress(40);
		page.brightnessSeekBar.setProgress(30);
		// These are written after the setProgress calls, so these constants replace any colour or
		// alpha that the bars' change listeners stored during those calls.
		PreferenceStore.setEyeProtectionColorAlpha(0x4D000000);
		PreferenceStore.setEyeProtectionColorColor(0x1AFF3000);
		PreferenceStore.setEyeProtectionBlueFilter(40);
		PreferenceStore.setEyeProtectionBrightness(30);
	}

}
