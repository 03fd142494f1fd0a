/*
 * Stops and releases the activity's MediaPlayer when playback completes, then nulls the field, so
 * a later playback needs a new player. Any exception, including a null player, is logged and not
 * rethrown.
 */
package com.obletec.bplusc.reader.stealbook.ui;

import android.media.MediaPlayer;

import com.obletec.bplusc.util.Logger;

class VoicePlayCompletionListener implements MediaPlayer.OnCompletionListener {
	final StealBookActivity activity;

	VoicePlayCompletionListener(StealBookActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCompletion(MediaPlayer player) {
		try {
			Logger.debug("xr",
					"[StealBookActivity] startVoice mediaPlayer.onCompletion");
			this.activity.mp.stop();
			this.activity.mp.release();
			// Skipped if stop or release throws, which leaves the field still set.
			this.activity.mp = null;
			return;
		} catch (Exception e) {
			Logger.error("xr",
					"[StealBookActivity] startVoice onCompletion Exception = "
							+ e.toString());
		}
	}
}
