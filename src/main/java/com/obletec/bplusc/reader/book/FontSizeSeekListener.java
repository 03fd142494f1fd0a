/*
 * Handles a seek bar whose progress is kept as the activity's brightness progress, shown as a
 * percent label. Each change recomputes the brightness colour. Releasing the bar persists the
 * enabled flag, brightness progress and colour.
 */
package com.obletec.bplusc.reader.book;

import android.widget.SeekBar;

import com.obletec.bplusc.prefs.PreferenceStore;
import com.obletec.bplusc.reader.eyeprotection.EyeProtectionManager;

class FontSizeSeekListener implements SeekBar.OnSeekBarChangeListener {

	final ReaderSettingMoreActivity outerActivity;

   FontSizeSeekListener(ReaderSettingMoreActivity activity) {
      super();
      this.outerActivity = activity;
   }




	/**
	 * Saving happens only at the end of a drag, writing whatever the last onProgressChanged call
	 * left on the activity.
	 */
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		PreferenceStore.setEyeProtectionTheme(this.outerActivity.eyeProtectionEnabled);
	   	PreferenceStore.setEyeProtectionBrightness(this.outerActivity.brightnessProgress);
	   	PreferenceStore.setEyeProtectionColorAlpha(this.outerActivity.brightnessColor);
	}
	
	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// Stored before branching so onStopTrackingTouch and the blue-filter listener read the
		// latest value.
		this.outerActivity.brightnessProgress = progress;
		this.outerActivity.brightnessText.setText(progress + "%");
		// a user drag switches eye protection on
		if(fromUser || PreferenceStore.isEyeProtectionTheme()){
			// updateBrightness combines this progress with the activity's blue-filter progress.
			// The flag set here is what onStopTrackingTouch saves as the theme.
			this.outerActivity.brightnessColor = EyeProtectionManager.getInstance().updateBrightness(
					progress, this.outerActivity.blueFilterProgress);
			this.outerActivity.eyeProtectionEnabled = true;
			this.outerActivity.eyeProtectionCheckBox.setChecked(true);
		
		} else {
			// A programmatic change while protection is off uses brightness alone and saves the
			// colour at once, leaving protection off.
			this.outerActivity.brightnessColor = EyeProtectionManager.getInstance().computeBrightness(progress);
			PreferenceStore.setEyeProtectionColorAlpha(this.outerActivity.brightnessColor);
		}
	}
}
