/*
 * Shows and sets the music-stream volume through AudioManager with a vertical seek bar inside this
 * layout. initVolumeBar runs from the one-argument constructor, or from onFinishInflate for
 * inflated views, once the children exist so the bar can be found. It reads the maximum and
 * current volume and attaches VolumeSeekListener. The view is also a Runnable posted on its own
 * Handler with a delay of 3000 ms. release drops all references, so the handler-based methods need
 * to run before it.
 */
package com.obletec.bplusc.reader.listeningbook;

import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.obletec.bplusc.reader.ui.ResourceManager;
import com.obletec.bplusc.util.AnalyticsTracker;
import com.zensario.client.R;

public class ListeningBookVoiceBar extends RelativeLayout implements Runnable {

	protected VerticalSeekBar seekBar;

	protected AudioManager audioManager;

	protected Handler handler;

	/**
	 * Delay in milliseconds for every auto-hide post on the handler.
	 */
	private final int hideDelay = 3000;

	protected int maxVolume = 0, currentVolume = 0;

	private SeekBar.OnSeekBarChangeListener seekListener = new VolumeSeekListener(this);

	private Context context;

	boolean running = false;

	public ListeningBookVoiceBar(Context context) {
		super(context);
		this.context = context;
		initVolumeBar();
	}

	public ListeningBookVoiceBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	@Override
	public void onFinishInflate() {
		// Children exist only after inflation, so the seek bar lookup in initVolumeBar works here;
		// the AttributeSet constructor skips initialization for this reason.
		initVolumeBar();
	}

	public void initVolumeBar() {
		audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

		maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		if(currentVolume <= 0)
			currentVolume = 0;
		
		if (handler == null)
			handler = new Handler();

		seekBar = (VerticalSeekBar) findViewById(R.id.voiceprogress);
		// Without a voiceprogress child, the audio manager, maximum and handler are still set up,
		// but the bar is not configured.
		if (seekBar == null)
			return;

		currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		// Re-applies the level just read with flags 0, so no system volume panel or sound is
		// triggered.
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume, 0);
		// The maximum is set before the progress so the value is not clamped to the bar's previous
		// maximum; for example, progress 10 of maximum 15.
		seekBar.setMax(maxVolume);
		seekBar.setProgress(currentVolume);
		seekBar.setOnSeekBarChangeListener(seekListener);
		
		seekBar.setProgressDrawable(ResourceManager.getDrawable(R.drawable.reader_toolbar_seekbar));
		
		if (ResourceManager.getDrawable(R.drawable.listening_toolbar_thumb) != null)
		{
			seekBar.setThumb(ResourceManager.getDrawable(R.drawable.listening_toolbar_thumb));
		}
	}

	final void logEvent(final String event, final String label) {
		AnalyticsTracker.getInstance().onEvent(context, event, label);
	}

	@Override
	public void run() {
		// Removing pending posts first keeps at most one post queued. When running is false
		// nothing is reposted, so the chain ends.
		if (running) {
			handler.removeCallbacks(this);
			handler.postDelayed(this, hideDelay);
		}

	}

	public void stopAutoHide() {
		handler.removeCallbacks(this);
	}

	public void startAutoHide() {
		handler.postDelayed(this, hideDelay);
	}

	public void refreshVolume() {
		// Only a hidden bar is refreshed; while visible, the user's current setting stays
		// untouched.
		if (this.getVisibility() == View.VISIBLE) {
			return;
		}
		if (null != seekBar) {
			seekBar.setEnabled(true);
		}
		seekBar.setProgress(currentVolume);
	}

	protected void release() {
		seekListener = null;
		context = null;
		audioManager = null;
		if (null != seekBar) {
			seekBar.setProgressDrawable(null);
			seekBar.setBackgroundDrawable(null);
			seekBar = null;
		}
		handler = null;
	}
}
