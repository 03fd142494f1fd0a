/*
 * Maps the voice bar's SeekBar directly onto the music stream volume and marks the bar as running
 * while the user drags it.
 */
package com.obletec.bplusc.reader.listeningbook;

import android.media.AudioManager;
import android.widget.SeekBar;

class VolumeSeekListener implements SeekBar.OnSeekBarChangeListener {
	final ListeningBookVoiceBar bar;

	VolumeSeekListener(ListeningBookVoiceBar bar) {
		this.bar = bar;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		final ListeningBookVoiceBar bar = this.bar;
		// The comparison skips repeated values, so the inner setProgress cannot loop back into a
		// second volume change.
		if (progress != bar.currentVolume) {
			bar.seekBar.setProgress(progress);
			bar.currentVolume = progress;
			AudioManager m = bar.audioManager;
			// Flags of 0 set the volume without showing the system volume UI or playing a sound.
			m.setStreamVolume(AudioManager.STREAM_MUSIC, bar.currentVolume, 0);
		}

	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		bar.logEvent("list_adjustVolume", "");
		bar.running = true;
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		bar.running = false;

	}
}
