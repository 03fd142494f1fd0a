/*
 * Plays one chapter through either a local BookPlayer or a StreamingMediaPlayer, chosen by the
 * chapter's isOnline flag. Before playing or seeking, it copies the chapter and both players from
 * the engine returned by ListeningBookManager's getControllerImpl, so the controller's values
 * override these fields. play either toggles an already loaded player or starts a fresh one, then
 * schedules the ProgressTicker, which reports position to the single listener every second through
 * the handler. stop cancels those ticks, resets both players and writes nulls back to the
 * controller.
 */
package com.obletec.bplusc.reader.listeningbook;

import android.content.Context;
import android.os.Handler;

import com.obletec.bplusc.util.Logger;

/**
 * <p>
 * PlayerEngine的实现，封装对本地播放器和在线播放器的引用。
 * </p>
 */
public class PlayerEngineImpl implements PlayerEngine {

	
	/*
	 * 本地播放与在线播放的播放器
	 */
	BookPlayer localPlayer;
	StreamingMediaPlayer onlinePlayer;

	public PlayerEngineImpl() {
	}

	public void attach(Context context) {
	}

	public void detach(Context context) {
	}

	@Override
	public void release() {

	}

	/*
	 * 监听器
	 */
	ListeningBookInfo chapterInfo;
	PlaybackListener listener;
	/**
	 * Set from the chapter on each play call. isPlaying, pause and ProgressTicker branch on it, so
	 * before the first play they all treat playback as local.
	 */
	boolean isOnline = false;
	/**
	 * True when syncPlayerState found a different chapter object on the controller; play then
	 * restarts the stream instead of toggling it.
	 */
	private boolean playInfoChanged = false;

	private String tag = "PlayerEngineImpl";

	/**
	 * Returns the controller engine that syncPlayerState copies from and that stop and the local
	 * start path write back to.
	 */
	private PlayerEngine getEngine() {
		PlayerEngine mNext = ListeningBookManager.getInstance()
				.getControllerImpl();
		return mNext;
	}

	@Override
	public void play() {
		Logger.info(tag, "PlayerEngineImpl play");
		// The current chapter and players are pulled first so that a chapter switched on the
		// controller is noticed here; this also sets playInfoChanged.
		syncPlayerState();
		if (chapterInfo != null)
			isOnline = chapterInfo.isOnline();
		if (null != chapterInfo) {
			if (chapterInfo.isOnline()) {
				if (null != onlinePlayer) {
					// If the same stream is still loaded, play only toggles play/pause. A changed
					// chapter or an inactive player falls through to a full restart.
					if (onlinePlayer.isActive() && !playInfoChanged) {
						onlinePlayer.playOrPause();
						if (listener != null && listener != null) {
							listener.isTracking();
						}
					} else {
						if (onlinePlayer != null) {
							onlinePlayer.reset();
						}
						if (localPlayer != null) {
							localPlayer.stop();
						}
						Logger.error(tag, "play url online ="
								+ chapterInfo.getOnlineUrl());
						onlinePlayer.startStreaming(chapterInfo.getOnlineUrl(), chapterInfo.getStartPosition(),
								chapterInfo);
						if (listener != null) {
							listener.onChapterLoaded(chapterInfo);
							syncNotification();
						}
					}
				}
			} else {
				if (localPlayer != null) {
					if (localPlayer.isPrepared()) {
						if (localPlayer.isPlaying()) {
							localPlayer.pause();
						} else {
							localPlayer.start();
						}
						if (listener != null) {
							listener.isTracking();
						}
					} else {
						if (onlinePlayer != null) {
							onlinePlayer.reset();
						}
						if (localPlayer != null) {
							localPlayer.stop();
						}
						Logger.error(tag,
								"play url local =" + chapterInfo.getLocalPath());
						localPlayer.play(chapterInfo.getLocalPath(), chapterInfo.getStartPosition());
						Logger.error("qxc",
								"!235232!!!!!!!!!!!!!!!!!!!!!!!!!!!!"
										+ localPlayer.getDuration());
						
						chapterInfo.setDuration(localPlayer
								.getDuration());

						// The duration read right after play is also stored on the controller's
						// chapter, which can be a different object from this one.
						if (getEngine().getChapterInfo() != null) {
							getEngine()
							.getChapterInfo().setDuration(
									localPlayer.getDuration());
						}
						chapterInfo.setDuration(localPlayer.getDuration());
						if (listener != null) {
							listener.onChapterLoaded(chapterInfo);
							syncNotification();
						}
					}
				}
			}
		}
		// The restart runs on a new thread, but ProgressRestarter posts to this engine's handler,
		// so the ticks themselves run on the handler's thread one second later.
		new Thread(new ProgressRestarter(this)).start();
	}
	
	/**
	 * Compares the playing chapter's content id with the id stored on the chapter manager by the
	 * previous load. The same id disables the manager and a different one enables it, then the new
	 * id is stored. Example: with A stored, loading B enables and stores B, and loading B again
	 * disables. A missing chapter or message both become the text "null".
	 */
	private void syncNotification() {
		String mChapterId = "null";
		String mMessage = "null";
		if (chapterInfo != null) {
			mChapterId = chapterInfo.getContentId();
		}
		if (ListeningBookChapterManager.getInstance() != null && ListeningBookChapterManager.getInstance().getMessage() != null) {
			mMessage = ListeningBookChapterManager.getInstance().getMessage();
		}
		if (ListeningBookChapterManager.getInstance() != null) {
			if (mChapterId.equals(mMessage)) {
				ListeningBookChapterManager.getInstance().setEnabled(false);
			} else {
				ListeningBookChapterManager.getInstance().setEnabled(true);
			}
			ListeningBookChapterManager.getInstance().setMessage(mChapterId);
		}
	}

	@Override
	public boolean isPlaying() {
		boolean isPlaying = false;
		if (isOnline) {
			if (onlinePlayer != null) {
				isPlaying = onlinePlayer.isPlaying();
			}
		} else {
			if (localPlayer != null) {
				isPlaying = localPlayer.isPlaying();
			}
		}
		return isPlaying;
	}

	@Override
	public void stop() {
		Logger.info(tag, "PlayerEngineImpl stop");
		if (progressRunnable != null) {
			handler.removeCallbacks(progressRunnable);
		}
		if (onlinePlayer != null) {
			onlinePlayer.reset();
		}
		// The nulls are pushed to the controller as well; otherwise the next syncPlayerState would
		// copy the old players back.
		onlinePlayer = null;
		getEngine().setOnlinePlayer(onlinePlayer);
		if (localPlayer != null) {
			localPlayer.stop();
		}
		localPlayer = null;
		getEngine().setLocalPlayer(localPlayer);
		if (listener != null) {
			listener.onStop();
		}
	}
	/**
	 * 清除播放进度更新
	 */
	public void cancelProgressUpdates() {
		if (handler != null && progressRunnable != null)
			handler.removeCallbacks(progressRunnable);
	}

	@Override
	public void pause() {
		Logger.info(tag, "PlayerEngineImpl pause");
		if (this.isOnline) {
			if (onlinePlayer != null) {
				onlinePlayer.pause();
			}
		} else {
			if (localPlayer != null) {
				localPlayer.pause();
			}
		}
		if (listener != null) {
			listener.onPause();
		}
	}

	@Override
	public void next() {
		Logger.info(tag, "PlayerEngineImpl next");
		// next and previous both just replay. syncPlayerState picks up whichever chapter the
		// controller holds, so the chapter must already be changed there.
		this.play();
	}

	@Override
	public void previous() {
		Logger.info(tag, "PlayerEngineImpl prev");
		this.play();
	}

	@Override
	public void setPlayerListener(PlaybackListener listener) {
		this.listener = listener;
	}

	/*
	 * 实时抓取播放进度的一个监听器
	 */
	Runnable progressRunnable = new ProgressTicker(this);
	/**
	 * Built with the constructing thread's Looper, so progress ticks run on that thread, which
	 * must have a Looper when the engine is created.
	 */
	Handler handler = new Handler();

	@Override
	public int seekTo(int pos) {
		syncPlayerState();
		int status = -1;
		// The seek is skipped and -1 returned when the needed player is missing. Progress is
		// reported only when a listener is set.
		if (chapterInfo != null && chapterInfo.isOnline()) {
			if (null == onlinePlayer) {
				return status;
			}
			if (null != onlinePlayer) {
				// The second argument to seekTo is passed as 1000 on every call.
				onlinePlayer.seekTo(pos, 1000);
				if (listener != null)
					listener.onProgressUpdated(
							(int) onlinePlayer.getPlaybackPosition(), chapterInfo);
			}
		} else {
			if (null == localPlayer) {
				return status;
			}
			if (null != localPlayer) {
				localPlayer.seek(pos);
				if (null != chapterInfo && null != listener) {
					listener.onProgressUpdated(
							(int) localPlayer.getCurrentPosition(), chapterInfo);
				}
			}
		}
		// 0 means a player received the seek; -1 above means the needed player was absent.
		return 0;
	}

	@Override
	public void setChapterInfo(ListeningBookInfo chapterInfo) {
		Logger.error(tag, "playerEngineImpl chapterinforsp changed");
		this.chapterInfo = chapterInfo;
	}

	@Override
	public ListeningBookInfo getChapterInfo() {
		return chapterInfo;
	}

	@Override
	public BookPlayer getLocalPlayer() {
		return localPlayer;
	}

	@Override
	public void setLocalPlayer(BookPlayer localPlayer) {
		// Passing null while a player is held stops and releases that player; passing a new player
		// replaces the old one without releasing it. setOnlinePlayer follows the same rule but
		// resets first.
		if (null == localPlayer && null != this.localPlayer) {
			this.localPlayer.stop();
			this.localPlayer.release();
			this.localPlayer = null;
		}
		this.localPlayer = localPlayer;
	}

	@Override
	public void setOnlinePlayer(StreamingMediaPlayer mOnLineMediaPlayer) {
		Logger.error(tag, "setOnlineMultiPlayer");
		if (null == mOnLineMediaPlayer && null != this.onlinePlayer) {
			this.onlinePlayer.reset();
			this.onlinePlayer.release();
			this.onlinePlayer = null;
		}
		this.onlinePlayer = mOnLineMediaPlayer;
	}

	@Override
	public StreamingMediaPlayer getOnlinePlayer() {
		return this.onlinePlayer;
	}

	/**
	 * Only one listener is kept, set by setPlayerListener; these two calls leave it unchanged.
	 */
	@Override
	public void addListener(PlaybackListener listener) {
	}

	@Override
	public void removeListener(PlaybackListener listener) {
	}

	/**
	 * 从控制器同步章节信息和播放器
	 */
	private void syncPlayerState() {
		// Comparisons are by reference, so a different object with the same content still counts
		// as a changed chapter and sets playInfoChanged.
		if (ListeningBookManager.getInstance().getControllerImpl()
				.getChapterInfo() != this.chapterInfo) {
			Logger.error(tag, "playerEngineImpl playinfochanged");
			playInfoChanged = true;
			this.chapterInfo = ListeningBookManager.getInstance()
					.getControllerImpl().getChapterInfo();
		} else {
			playInfoChanged = false;
		}
		if (ListeningBookManager.getInstance().getControllerImpl()
				.getLocalPlayer() != this.localPlayer) {
			Logger.error(tag, "playerEngineImpl mMultiPlayerchanged");
			this.localPlayer = ListeningBookManager.getInstance()
					.getControllerImpl().getLocalPlayer();
		}
		if (ListeningBookManager.getInstance().getControllerImpl()
				.getOnlinePlayer() != this.onlinePlayer) {
			Logger.error(tag, "playerEngineImpl mOnLineStreamMediaPlayerchanged");
			this.onlinePlayer = ListeningBookManager.getInstance().getControllerImpl()
					.getOnlinePlayer();
		}
	}

}
