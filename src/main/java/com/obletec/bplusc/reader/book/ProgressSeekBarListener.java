/*
 * Connects the reading-progress seek bar to ReaderProgressView. User drags update the percent
 * label as they go, and starting a drag reports an event and clears the selected state. Releasing
 * stores the final value and asks the progress listener to move there.
 */
package com.obletec.bplusc.reader.book;

import android.widget.SeekBar;

class ProgressSeekBarListener implements SeekBar.OnSeekBarChangeListener {

	final ReaderProgressView outerProgressView;

   ProgressSeekBarListener(ReaderProgressView progressView) {
      super();
      this.outerProgressView = progressView;
   }

   @Override
   public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
   	// Only user changes update the percent and label; programmatic setProgress calls don't.
   	if(fromUser){
			this.outerProgressView.progressPercent = progress;
			this.outerProgressView.setProgressText(String.valueOf(this.outerProgressView.progressPercent) + "%");
		}
   }

   @Override
   public void onStartTrackingTouch(SeekBar seekBar) {
   	ReaderProgressView.reportEvent(this.outerProgressView, "book_pro_flipProBar", "");
   	this.outerProgressView.setSelected(false);
   }

   @Override
   public void onStopTrackingTouch(SeekBar seekBar) {
   		this.outerProgressView.progressPercent = seekBar.getProgress();

   		// Any value below 1 is reported as 0.
   		this.outerProgressView.progressPercent =  this.outerProgressView.progressPercent<1? 0: this.outerProgressView.progressPercent;	   
   		this.outerProgressView.setProgressText(String.valueOf(this.outerProgressView.progressPercent) + "%");
   		if (null != this.outerProgressView.progressListener) {
   			// The listener receives 0 as its first argument and the final percent as its second.
   			this.outerProgressView.progressListener.onPageChanged(0, this.outerProgressView.progressPercent);
   		}
   	
   }

}
