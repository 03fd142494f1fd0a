/*
 * Tracks the eye-protection page's brightnessProgress bar: each change updates the percentage
 * label and recomputes page.filterAlpha, and on touch release the theme flag, progress and alpha
 * are saved together to PreferenceStore.
 */
package com.obletec.bplusc.settings;

import android.widget.SeekBar;
import android.widget.TextView;

import com.obletec.bplusc.prefs.PreferenceStore;
import com.obletec.bplusc.reader.eyeprotection.EyeProtectionManager;
import com.obletec.bplusc.reader.ui.ResourceManager;
import com.zensario.client.R;

class ColorSeekListener implements SeekBar.OnSeekBarChangeListener {
	final EyeProtectionSettingPage page;
	final TextView label;

	ColorSeekListener(EyeProtectionSettingPage eyeprotectionsettingpage, TextView textview) {
		super();
		page = eyeprotectionsettingpage;
		label = textview;
		
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekbar) {
		PreferenceStore.setEyeProtectionTheme(page.eyeProtectionEnabled);
		PreferenceStore.setEyeProtectionBrightness(page.brightnessProgress);
		PreferenceStore.setEyeProtectionColorAlpha(page.filterAlpha);
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekbar) {
	}

	@Override
	public void onProgressChanged(SeekBar seekbar, int progress, boolean fromUser) {
		page.brightnessProgress = progress;
		label.setText((new StringBuilder(String.valueOf(progress))).append("%").toString());
		//设置滤镜
		if (fromUser || PreferenceStore.isEyeProtectionTheme()) {
			// A user drag, or any change while the theme is on, applies the alpha live using the
			// page's blueFilterProgress and switches eye protection on.
			page.filterAlpha = EyeProtectionManager.getInstance().applyFilterAlpha(progress, page.blueFilterProgress);
			page.eyeProtectionEnabled = true;
			page.eyeProtectionButton.setBackgroundDrawable(ResourceManager.getDrawable(R.drawable.open_button));
		} else {
			// A programmatic change with the theme off computes the alpha without applying it and
			// stores it at once, since no touch release follows.
			page.filterAlpha = EyeProtectionManager.getInstance().getFilterAlpha(progress);
			PreferenceStore.setEyeProtectionColorAlpha(page.filterAlpha);
		}
	}
}
