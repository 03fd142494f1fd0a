/*
 * Process-wide hub for the listening-book player. getInstance hands out one shared manager that
 * holds the engine from setController, the chapter info, three playback-listener slots and the
 * sleep-timer state. Commands and listener changes pass through a lazily built
 * PlayerControllerImpl, which calls the engine when one is set and otherwise starts PlayerService
 * with an action string. The timer methods reach the service the same way. timerActive and
 * timerMode are read and written by the timer button and tick listeners.
 */
package com.obletec.bplusc.reader.listeningbook;

import android.content.Context;
import android.content.Intent;

import com.obletec.bplusc.util.ErrorMessages;

public class ListeningBookManager {
	private final String tag = "ListeningBookApplication";

	private static ListeningBookManager instance;

	/**
	 * Set from outside through setController. PlayerControllerImpl checks it before each command,
	 * and its stop() sets it back to null.
	 */
	public PlayerEngine controller;

	private ListeningBookEvent callback;

	public boolean timerActive = false;

	public int timerMode = 0;

	/**
	 * Built on first use by getControllerImpl and then kept, so getPlayer returns the same object
	 * every time.
	 */
	private PlayerEngine controllerImpl;

	Context context;

	ListeningBookInfo info;

	PlaybackListener firstListener;
	PlaybackListener secondListener;
	PlaybackListener thirdListener;
	private PlayerCallback timerListener;

	public ListeningBookManager() {
	}

	public void setContext(Context context) {
		this.context = context;
	}

	/**
	 * Creates the manager on the first call. Later calls return that instance with whatever state
	 * earlier callers left.
	 */
	public static ListeningBookManager getInstance() {
		if (instance == null) {
			instance = new ListeningBookManager();
		}
		return instance;
	}

	public void setController(PlayerEngine controller) {
		this.controller = controller;
	}

	public PlayerEngine getControllerImpl() {
		if (controllerImpl == null) {
			controllerImpl = new PlayerControllerImpl(this);
		}
		return controllerImpl;
	}

	public void setPlayerListener(PlaybackListener listener) {
		getControllerImpl().setPlayerListener(listener);
	}

	public void addListener(PlaybackListener listener) {
		getControllerImpl().addListener(listener);
	}

	public void removeListener(PlaybackListener listener) {
		getControllerImpl().removeListener(listener);
	}

	/** Whether the service is bound and whether it plays, as the service last said. */
	public boolean connected;
	public boolean playing;

	public void init(Context context) {
		setContext(context);
	}

	public PlayerEngine getPlayer() {
		return getControllerImpl();
	}

	public void setPlaybackListener(PlaybackListener listener) {
		setPlayerListener(listener);
	}

	public void updateListener(PlaybackListener listener) {
		addListener(listener);
	}

	/**
	 * Unlike setPlayerListener, these setters only store the listener and send no "bind_listener"
	 * action.
	 */
	public void setFirstListener(PlaybackListener listener) {
		this.firstListener = listener;
	}

	public void setStateListener(PlaybackListener listener) {
		this.secondListener = listener;
	}

	public PlaybackListener getFirstListener() {
		return firstListener;
	}

	public PlaybackListener getSecondListener() {
		return secondListener;
	}

	public PlaybackListener getThirdListener() {
		return thirdListener;
	}

	/**
	 * Sends the time under "time_clock" with action "changeclock". TimerButtonClickListener calls
	 * this just before setTimerListener, which then sends "startclock".
	 */
	public void startClockIntent(long time) {

		if (context == null) {
			context = ErrorMessages.getContext();
		}

		Intent intent = new Intent(context, PlayerService.class);

		intent.putExtra("time_clock", time);

		intent.setAction("changeclock");

		context.startService(intent);

	}

	public void setCallback(ListeningBookEvent cb) {
		this.callback = cb;
	}

	public ListeningBookEvent getCallback() {
		return callback;
	}

	/**
	 * Null only clears the field; a non-null listener also sends "startclock" to the service.
	 */
	public void setTimerListener(PlayerCallback listener) {
		this.timerListener = listener;
		if (this.timerListener != null) {
			sendServiceAction("startclock");
		}
	}

	public PlayerCallback getTimerListener() {
		return timerListener;
	}

	/**
	 * Falls back to ErrorMessages.getContext() and keeps it in the field. If that also yields
	 * null, no intent is sent.
	 */
	private void sendServiceAction(String action) {
		if (context == null) {
			context = ErrorMessages.getContext();
		}

		if (context != null) {
			Intent intent = new Intent(context, PlayerService.class);
			intent.setAction(action);
			context.startService(intent);
		}
	}
}
