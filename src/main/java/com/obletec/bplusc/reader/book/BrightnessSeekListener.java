/*
 * Drives the blue-filter seek bar on the settings screen. Each progress change updates the
 * activity's percent label and recomputes the filter colour, held in fields on the activity.
 * Releasing the bar persists the enabled flag, the filter progress and the colour from those
 * fields.
 */
package com.obletec.bplusc.reader.book;

import android.widget.SeekBar;

import com.obletec.bplusc.prefs.PreferenceStore;
import com.obletec.bplusc.reader.eyeprotection.EyeProtectionManager;

class BrightnessSeekListener implements SeekBar.OnSeekBarChangeListener {

	final ReaderSettingMoreActivity outerActivity;

    BrightnessSeekListener(ReaderSettingMoreActivity activity) {
       super();
       this.outerActivity = activity;
    }
    /**
     * Saving happens only when the drag ends, not on every progress step, so the values written
     * are the last ones onProgressChanged left on the activity.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    	PreferenceStore.setEyeProtectionTheme(this.outerActivity.eyeProtectionEnabled);
	   	PreferenceStore.setEyeProtectionBlueFilter(this.outerActivity.blueFilterProgress);
	   	PreferenceStore.setEyeProtectionColorColor(this.outerActivity.blueFilterColor);
    }
	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		
	}
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {

		// The progress is stored on the activity before branching, so both branches and
		// onStopTrackingTouch see it.
		this.outerActivity.blueFilterProgress = progress;
		this.outerActivity.blueFilterText.setText(progress + "%");
		// a user drag switches eye protection on
		if(fromUser || PreferenceStore.isEyeProtectionTheme()) {
			// updateBlueFilter combines this progress with the activity's current brightness
			// progress. The enabled flag set here is what onStopTrackingTouch later saves as the
			// theme.
			this.outerActivity.blueFilterColor = EyeProtectionManager.getInstance().updateBlueFilter(progress, 
				this.outerActivity.brightnessProgress);
			this.outerActivity.eyeProtectionCheckBox.setChecked(true);
			this.outerActivity.eyeProtectionEnabled = true;
		
		} else {
			// When protection is off and the change is programmatic, the colour comes from the
			// filter progress alone and is saved at once, without turning protection on.
			this.outerActivity.blueFilterColor = EyeProtectionManager.getInstance().computeBlueFilter(progress);
			PreferenceStore.setEyeProtectionColorAlpha(this.outerActivity.blueFilterColor);
		}
	}
}
