/*
 * Listens to the light panel's seek bar. It adds ReaderLightSettingView.MIN_LIGHT to the bar's
 * progress and, when a drag ends, reports that shifted value to the view's light change listener
 * if one is set.
 */
package com.obletec.bplusc.reader.book;

import android.widget.SeekBar;

class LightSeekBarListener implements SeekBar.OnSeekBarChangeListener {
	
	final ReaderLightSettingView outerView;
	// seek bar progress shifted by a minimum light level of 30
	int progress;

   LightSeekBarListener(ReaderLightSettingView view) {
      super();
      this.outerView = view;
      this.progress = 0;
   }

   @Override
   public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
   	// Only user changes update the field; programmatic setProgress calls leave it as it was.
   	if(fromUser){
   		this.progress = progress + ReaderLightSettingView.MIN_LIGHT;
   	}
   }

   @Override
   public void onStartTrackingTouch(SeekBar seekBar) {
   	// Tells the view that touch tracking is off while the bar is being dragged.
   	this.outerView.setTouchTracking(false);
   	
   	
   }

   @Override
   public void onStopTrackingTouch(SeekBar seekBar) {
   	// Read again from the bar on release, so the reported value is right even if no user change
   	// event arrived. The listener receives 0 as its first argument.
   	this.progress = seekBar.getProgress() + ReaderLightSettingView.MIN_LIGHT;
		if (null != this.outerView.lightChangeListener) {
   		this.outerView.lightChangeListener.onValueSelected(0, progress);
   	
   	}
   }
}
