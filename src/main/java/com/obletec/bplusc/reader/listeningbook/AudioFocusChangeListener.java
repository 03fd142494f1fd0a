/*
 * Turns system audio-focus changes into app-wide broadcasts sent through the owning requester's
 * manager. A transient loss, with or without ducking, and a permanent loss send the lose-focus
 * action, a gain sends the get-focus action, and any other focus code is ignored.
 */
package com.obletec.bplusc.reader.listeningbook;

import android.media.AudioManager;

import com.obletec.bplusc.util.Logger;

class AudioFocusChangeListener implements AudioManager.OnAudioFocusChangeListener {

	final AudioFocusRequester container;

	AudioFocusChangeListener(AudioFocusRequester container) {

		super();

		this.container = container;

	}

	@Override
	public void onAudioFocusChange(int focusChange) {

		if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT
				|| focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK) {

			Logger
					.info("ListeningBook",
							"AudioFocusManager  AUDIOFOCUS_LOSS temp");

			container.manager
					.broadcast("com.zensario.client.linsteningbook.audiofocusManager.losefocus_bplusc");

		} else if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {

			Logger
					.info("ListeningBook",
							"AudioFocusManager  regain focus");

			container.manager
					.broadcast("com.zensario.client.linsteningbook.audiofocusManager.getfocus_bplusc");

		} else if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {

			Logger
					.info("ListeningBook",
							"AudioFocusManager  AUDIOFOCUS_LOSS permanent");

			// A permanent loss sends the same action as a transient one, so receivers cannot tell
			// the two apart; only the log line differs.
			container.manager
					.broadcast("com.zensario.client.linsteningbook.audiofocusManager.losefocus_bplusc");

		}

	}

}
