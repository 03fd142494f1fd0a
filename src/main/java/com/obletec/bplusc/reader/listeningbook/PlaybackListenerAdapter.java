/*
 * Forwards the player's playback callbacks to the listeners held by PlayerService and keeps the
 * service's foreground state and notification in step with playback. Buffering, start, progress
 * and buffer-progress events go to playListener if it is set and otherwise to completeListener.
 * Pause, stop, tracking and chapter-loaded events go to every listener that is set,
 * exceptionListener included. Pause and stop call startFakeForeground(false), while tracking and
 * chapter loads call startFakeForeground(true). Pause and tracking also redraw the notification's
 * play button. The SeekBar callbacks do nothing.
 */
package com.obletec.bplusc.reader.listeningbook;

import android.widget.SeekBar;

import com.obletec.bplusc.util.Logger;
import com.zensario.client.R;

/**
 * <p>标题: PlaybackListenerAdapter.java</p>
 * <p>描述: 使得PlayerService的实现类与播放器的关联
 */
class PlaybackListenerAdapter implements PlaybackListener {
	final PlayerService service;

	PlaybackListenerAdapter(PlayerService service) {
		super();
		this.service = service;
	}

	@Override
	public void onBuffering() {
		if (service.playListener != null) {
			service.playListener.onBuffering();
		} else {
			if (service.completeListener != null) {
				service.completeListener.onBuffering();
			}
		}
	}

	@Override
	public void onPlayStarted(ListeningBookInfo currentChapter) {
		if (service.playListener != null) {
			service.playListener.onPlayStarted(currentChapter);
		} else if (service.completeListener != null) {
			service.completeListener.onPlayStarted(currentChapter);
		}
	}

	@Override
	public void onProgressUpdated(int progress, ListeningBookInfo currentChapter) {
		// Progress 0 is dropped here, so neither listener receives a zero update through this
		// adapter.
		if (progress != 0) {
			if (service.playListener != null) {
				service.playListener.onProgressUpdated(progress,
						currentChapter);
			} else if (service.completeListener != null) {
				service.completeListener.onProgressUpdated(progress,
						currentChapter);
			}

		}
	}

	@Override
	public void onPause() {
		// Pause leaves the fake foreground first, then tells the listeners, then shows the play
		// icon.
		service.startFakeForeground(false);
		if (service.playListener != null) {
			service.playListener.onPause();
		} 
		if (service.completeListener != null) {
			service.completeListener.onPause();
		} 
		if (service.exceptionListener != null) {
			service.exceptionListener.onPause();
		}
		if (null != service.statusBarView) {
			service.notification.contentView = service.statusBarView;
			service.statusBarView.setImageViewResource(R.id.status_bar_play,
					R.drawable.listenbook_play_notification);
			service.updateNotification();
		}
		
	}

	@Override
	public void onStop() {
		service.startFakeForeground(false);
		if (service.playListener != null) {
			service.playListener.onStop();
		} 
		if (service.completeListener != null) {
			service.completeListener.onStop();
		} 
		if (service.exceptionListener != null) {
			service.exceptionListener.onStop();
		}
		// Stop removes the notification with id 60 instead of redrawing it.
		service.notificationManager.cancel(60);
	}

	@Override
	public boolean isTracking() {
		// If startFakeForeground(true) returns false, no listener is told, the notification is
		// left alone and false is returned.
		boolean syncOK = service.startFakeForeground(true);
		if (!syncOK) {
			return false;
		}
		
		if (service.playListener != null) {
			// The listeners' own isTracking results are ignored; only the startFakeForeground
			// result decides the return value.
			service.playListener.isTracking();
		}
		if (service.completeListener != null) {
			service.completeListener.isTracking();
		}
		if (service.exceptionListener != null) {
			service.exceptionListener.isTracking();
		}

		if (null != service.statusBarView) {
			service.notification.contentView = service.statusBarView;
			service.statusBarView.setImageViewResource(R.id.status_bar_play,
					(service.getPlayer().isPlaying() ? R.drawable.listenbook_pause_notification
							: R.drawable.listenbook_play_notification));
			service.updateNotification();
		}
		return true;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		
	}

	@Override
	public void onBufferProgress(int progress) {
		if (service.playListener != null ) {
			service.playListener.onBufferProgress(progress);
		} else if (service.completeListener != null) {
			service.completeListener.onBufferProgress(progress);
		}
	}

	@Override
	public void onChapterLoaded(ListeningBookInfo newChapter) {
		Logger.error("PlayerService", "PlayerService onTrackChanged");
		// The order on a new chapter is: sync the current track, enter the fake foreground, clear
		// the phone and focus pause flags, notify all listeners, then call the service's
		// onTrackChanged.
		service.syncCurrentTrack();
		service.startFakeForeground(true);
		service.pausedByPhone = false;
		service.pausedByFocus = false;
		if (service.playListener != null) {
			service.playListener.onChapterLoaded(newChapter);
		}
		 if (service.completeListener != null) {
			 service.completeListener.onChapterLoaded(newChapter);
		 }
		 if (service.exceptionListener != null) {
			 service.exceptionListener.onChapterLoaded(newChapter);
		 }
		 service.onTrackChanged(newChapter);
		 service.onTrackChanged(newChapter);
		
	}

}
