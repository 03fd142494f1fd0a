/*
 * Makes the actual focus calls for an AudioFocusManager. It uses the manager's audioManager and
 * focusListener fields and keeps no state of its own beyond the manager, so every instance acts on
 * the same focus.
 */
package com.obletec.bplusc.reader.listeningbook;

import android.content.Context;
import android.media.AudioManager;
import android.widget.FrameLayout;

import com.obletec.bplusc.util.Logger;

class AudioFocusRequester extends FrameLayout {

	final AudioFocusManager manager;

	public AudioFocusRequester(AudioFocusManager audioFocusManager, Context context) {

		super(context);

		manager = audioFocusManager;

	}

	public boolean requestAudioFocus() {

		boolean focusRequested = false;

		// Returns false without asking when the manager holds no system AudioManager.
		if (manager.audioManager != null) {

			int result = manager.audioManager.requestAudioFocus(
					manager.focusListener, AudioManager.STREAM_MUSIC,
					AudioManager.AUDIOFOCUS_GAIN);

			if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {

				focusRequested = true;

			}

		}

		return focusRequested;

	}

	public void createListener() {

		manager.focusListener = new AudioFocusChangeListener(this);

	}

	public void abandonFocus() {
		if (manager.audioManager != null) {
			Logger
					.info("ListeningBook",
							"AudioFocusManager  abandonAudioFocus enter");
			manager.audioManager.abandonAudioFocus(manager.focusListener);
			// Clearing the field makes a second abandon do nothing and forces the next request to
			// fetch the service again.
			manager.audioManager = null;
		}

	}

}
