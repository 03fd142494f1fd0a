/*
 * Tracks the reading speed from a seek bar and reports it through ttsCallback as type 0 when the
 * drag ends.
 */
package com.obletec.bplusc.reader;

import android.widget.SeekBar;

class SpeedSeekBarListener implements SeekBar.OnSeekBarChangeListener {
	final PaperTTSMoreView moreView;
	int speed;
	SpeedSeekBarListener(PaperTTSMoreView ttsMoreView) {
		moreView = ttsMoreView;
		speed = 0;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		if (fromUser) {
			// Speed is progress plus one, so progress 0 gives speed 1.
			speed = progress + 1;
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		moreView.recordEvent("book_readA_flipSpeed", "");
		// Reads the position when the touch starts, so a tap without dragging still reports a
		// speed.
		speed = seekBar.getProgress() + 1;
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		if (moreView.ttsCallback != null) {
			moreView.ttsCallback.onValueSelected(0, speed);
		}
	}

}
