/*
 * Process-wide singleton that requests and abandons music-stream audio focus and tells two
 * playback observers about it. The focus calls are made by AudioFocusRequester objects, created
 * fresh for each call, which read and write this manager's package-visible audioManager and
 * focusListener fields. The listener is created once in the constructor. The system AudioManager
 * is fetched on request whenever the field is null, which includes after an abandon has cleared
 * it. On API levels up to ECLAIR_MR1 no focus call is made and a request reports success.
 */
package com.obletec.bplusc.reader.listeningbook;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Build;

import com.obletec.bplusc.util.Logger;

public class AudioFocusManager {
	private static AudioFocusManager instance = null;
	private PlaybackObserver pauseCallback;
	private PlaybackObserver observer;
	private boolean audioBlocked = false;
	private boolean audioRequested = false;
	private final String logTag = "ListeningBook";
	private final String focusTag = "AudioFocusManager ";
	private Context context;
	AudioManager audioManager;
	AudioManager.OnAudioFocusChangeListener focusListener;

	private AudioFocusManager(Context context) {
		this.context = context;
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1) {
			AudioFocusRequester container = new AudioFocusRequester(this,
					this.context);
			container.createListener();
		}
	}

	/**
	 * The first caller's context is kept for the life of the process; later calls ignore their
	 * argument.
	 */
	public static AudioFocusManager getInstance(Context context) {
		if (instance == null)
			instance = new AudioFocusManager(context);

		return instance;
	}

	public boolean requestAudioFocus() {
		Logger
				.info(logTag,
						focusTag + "requestAudioFocus enter...");
		boolean focusRequested = true;
		
		//如果不够，则直接返回
		if ( Build.VERSION.SDK_INT <= Build.VERSION_CODES.ECLAIR_MR1 )
			return focusRequested;
		
		if (audioManager == null)
			audioManager = (AudioManager) this.context
					.getSystemService(Context.AUDIO_SERVICE);
		AudioFocusRequester container = new AudioFocusRequester(this,
				this.context);
		focusRequested = container.requestAudioFocus();
		return focusRequested;
	}

	public void abandonAudioFocus() {
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1) {
			AudioFocusRequester container = new AudioFocusRequester(this,
					this.context);
			container.abandonFocus();
		}
	}

	public void broadcast( String intentName ){
		Intent intent = new Intent(intentName);
		if(this.context != null)
			context.sendBroadcast(intent);
	}
	public void setObserver(PlaybackObserver o) {
		Logger.error("qxc", "temp setOberser");
		this.observer = o;
	}

	public void setPauseCallback(PlaybackObserver p) {
		this.pauseCallback = p;
	}

	/**
	 * Passing true sets audioRequested and clears audioBlocked, asks for focus and then fires
	 * pauseCallback through notifyFocusCallbacks. Passing false only sets the flags the other way
	 * round and returns false.
	 */
	public boolean setPausedState(boolean b) {
		boolean flag = false;
		this.audioRequested = b;
		this.audioBlocked = !b;
		if (b) {
			flag = requestAudioFocus();
			this.notifyFocusCallbacks();
		}
		return flag;
	}

	/**
	 * Mirror of setPausedState: true sets audioBlocked and clears audioRequested, so the focus
	 * request is followed by observer firing instead of pauseCallback.
	 */
	public boolean setPlayingState(boolean b) {
		boolean flag = false;

		this.audioBlocked = b;
		this.audioRequested = !b;
		if (b) {
			flag = requestAudioFocus();
			this.notifyFocusCallbacks();
		}
		return flag;
	}

	/**
	 * Fires nothing unless both callbacks are set. Both setters always assign the two flags as
	 * opposites before calling here, so at most one callback fires per call.
	 */
	private void notifyFocusCallbacks() {
		if (this.observer != null && pauseCallback != null) {
			if (!this.audioBlocked)
				pauseCallback.onTriggered();
			if (!this.audioRequested)
				observer.onTriggered();
		}
	}
}
