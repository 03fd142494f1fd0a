/*
 * Implements PlayerEngine for ListeningBookManager. Each command goes to the manager's controller
 * when one is set; otherwise it starts PlayerService with an action string such as "next", "prev"
 * or "play". Listeners and chapter info are stored in the manager's fields, not here. The class
 * keeps the local BookPlayer and the StreamingMediaPlayer that play() hands to a controller that
 * has no chapter yet.
 */
package com.obletec.bplusc.reader.listeningbook;

import android.content.Context;
import android.content.Intent;

import com.obletec.bplusc.util.ErrorMessages;
import com.obletec.bplusc.util.Logger;

class PlayerControllerImpl implements PlayerEngine {
	final ListeningBookManager manager;
	private BookPlayer bookPlayer = null;
	private StreamingMediaPlayer streamingPlayer = null;

	PlayerControllerImpl(ListeningBookManager manager) {
		this.manager = manager;
	}

	@Override
	public void attach(Context c) {
		// Takes the shared BookPlayer for this context; updateSessionIfNeeded later passes it to
		// the controller for local chapters.
		bookPlayer = BookPlayer.getInstance(c);
	}

	@Override
	public void detach(Context c) {
		// Each call replaces any earlier streaming player with a new one.
		streamingPlayer = new StreamingMediaPlayer(c);
	}

	@Override
	public boolean isPlaying() {
		if (manager.controller == null)
			return false;
		return manager.controller.isPlaying();
	}

	@Override
	public void next() {
		Logger.error("ListeningBookApplication", "next");
		if (manager.controller != null) {
			manager.controller.next();
		} else {
			sendServiceAction("next");
		}
	}

	@Override
	public void pause() {
		Logger.error("ListeningBookApplication", "pause");
		// With no controller, pause sends nothing to the service, unlike next, previous and play.
		if (manager.controller != null) {
			manager.controller.pause();
		}
	}

	@Override
	public void play() {
		Logger.error("ListeningBookApplication", "play");
		// Runs before the play call so that a controller without chapter info first receives the
		// player matching the chapter.
		updateSessionIfNeeded();
		if (manager.controller != null) {
			// Even with a controller, "play" goes to the service while the manager holds no
			// chapter info.
			if (manager.info != null) {
				manager.controller.play();
			} else {
				sendServiceAction("play");
			}
		} else {
			sendServiceAction("play");
		}
	}

	private void updateSessionIfNeeded() {
		if (manager.controller != null) {
			// Acts only while the controller has no chapter info and the manager has some.
			// info.isOnline picks streamingPlayer, otherwise bookPlayer, and either may still be
			// null if attach or detach never ran.
			if (manager.controller.getChapterInfo() == null
					&& manager.info != null) {
				if (manager.info.isOnline()) {
					manager.controller.setOnlinePlayer(streamingPlayer);
				} else {
					manager.controller.setLocalPlayer(bookPlayer);
				}
			}
		}
	}

	@Override
	public void previous() {
		Logger.error("ListeningBookApplication", "prev");
		if (manager.controller != null) {
			manager.controller.previous();
		} else {
			sendServiceAction("prev");
		}
	}

	@Override
	public void addListener(PlaybackListener listener) {
		manager.secondListener = listener;
		// The listener was just stored in secondListener, so a non-null listener always triggers
		// "bind_listener" here.
		if (manager.controller != null || manager.secondListener != null
				|| manager.thirdListener != null) {
			sendServiceAction("bind_listener");
		}
	}

	@Override
	public void removeListener(PlaybackListener listener) {
		// Fills thirdListener the way addListener fills secondListener, then asks the service to
		// rebind.
		manager.thirdListener = listener;

		if (manager.controller != null || manager.secondListener != null
				|| manager.thirdListener != null) {
			sendServiceAction("bind_listener");
		}
	}

	@Override
	public void setPlayerListener(PlaybackListener listener) {
		manager.firstListener = listener;
		// firstListener is not part of this test. Setting it with no controller and no second or
		// third listener sends nothing.
		if (manager.controller != null || manager.secondListener != null
				|| manager.thirdListener != null) {
			sendServiceAction("bind_listener");
		}
	}

	@Override
	public void stop() {
		Logger.error("ListeningBookApplication", "stop");
		// Without a controller this does nothing. With one it sends "stop" and drops the
		// controller, so later commands travel to the service by intent.
		if (manager.controller != null) {
			sendServiceAction("stop");
			manager.controller = null;
		}
	}

	private void sendServiceAction(String action) {
		if (manager.context == null) {
			manager.context = ErrorMessages.getContext();
		}

		if (manager.context != null) {
			Intent intent = new Intent(manager.context, PlayerService.class);
			intent.setAction(action);
			manager.context.startService(intent);
		}
	}

	@Override
	public int seekTo(int pos) {
		if (manager.controller != null) {
			int result = manager.controller.seekTo(pos);
			// Any non-zero result, like a missing controller, becomes -1; only 0 passes through.
			if (result == 0) {
				return 0;
			} else {
				return -1;
			}
		}
		return -1;
	}

	@Override
	public ListeningBookInfo getChapterInfo() {
		return manager.info;
	}

	@Override
	public BookPlayer getLocalPlayer() {
		return bookPlayer;
	}

	@Override
	public void setLocalPlayer(BookPlayer localPlayer) {
		this.bookPlayer = localPlayer;
		// Only a null player is pushed on to the controller. A non-null one waits here until play
		// hands it over.
		if (localPlayer == null && manager.controller != null) {
			manager.controller.setLocalPlayer(null);
		}
	}

	@Override
	public void setOnlinePlayer(StreamingMediaPlayer onlinePlayer) {
		this.streamingPlayer = onlinePlayer;
		if (onlinePlayer == null && manager.controller != null) {
			manager.controller.setOnlinePlayer(null);
		}
	}

	@Override
	public StreamingMediaPlayer getOnlinePlayer() {
		return streamingPlayer;
	}

	@Override
	public void setChapterInfo(ListeningBookInfo info) {
		manager.info = info;
	}

	@Override
	public void release() {
		// Asks the service to stop itself through "stopService", leaving the controller and fields
		// as they are.
		sendServiceAction("stopService");
	}
}
