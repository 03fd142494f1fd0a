package com.obletec.bplusc.reader.listeningbook;

import android.content.Intent;
import android.view.View;
import android.widget.SeekBar;

import com.obletec.bplusc.reader.ui.ResourceManager;
import com.obletec.bplusc.util.Logger;
import com.zensario.client.R;

/**
 * Forwards player events into the activity's fields and views; it owns no state and writes
 * straight into the activity.
 */
class PlayerListener implements PlaybackListener {

	final ListeningBookActivity activity;

	PlayerListener(ListeningBookActivity activity) {
		this.activity = activity;
	}

    @Override
    public void onTrackChanged(ListeningBookInfo chapter) {
        Logger.error("ListeningBook" ,"onTrackChanged");
        // The activity updates its chapter state before the views are refreshed, so the refresh
        // sees the new chapter.
        activity.onTrackChanged(chapter);
        activity.refreshPlayerViews();
    }

    @Override
    public void onProgressUpdate(int progress, ListeningBookInfo chapter) {
        // A progress of 0 or -1 is dropped, so playProgress and the seek bar keep their last value
        // instead of jumping to the start.
        if ((progress == 0) || (progress == -1)) {
            return;
        }

        activity.playProgress = progress;
        // While the user drags (seeking is true) playback updates leave the seek bar alone so the
        // thumb does not fight the finger.
        if (activity.seekTipView != null && !activity.seeking) {
            if (!activity.isOnline) {//offline
                if (activity.totalDuration != 0) {
                    // long arithmetic keeps chapters longer than about 35 minutes from overflowing
                    int flag = (int) ((progress * 1000L) / activity.totalDuration);
                    activity.seekTipView.setPosition(flag);
                    activity.seekTipView.setTimeLabel(TimeFormatter.formatSecondsPlain(progress / 1000));
                }
            } else {
                // Online, a zero duration skips only the bar position; the time label is still
                // updated from progress.
                if (activity.onlineDuration != 0) {
                    int flag = (int) ((progress * 1000L) / activity.onlineDuration);
                    activity.seekTipView.setPosition(flag);
                }
                // progress is in milliseconds and the formatter takes seconds, so 90,000 ms shows
                // as 90 seconds.
                activity.seekTipView.setTimeLabel(TimeFormatter.formatSecondsPlain(progress / 1000));
            }
        }
    }

    @Override
    public void onBufferingUpdate(int progress) {
        // A zero update is dropped only when there is no seek bar; with a bar, zero clears the
        // buffered mark.
        if ((progress == 0) && (activity.seekBar == null)) {
            return;
        }
        float maxProgress = activity.maxProgress;
        // maxProgress is a float, so this is float division; a zero maxProgress gives infinity or
        // NaN rather than an exception.
        float pro = progress / maxProgress;
        if (activity.seekBar != null) {
            // Buffered share on the 0 to 1000 scale: 0.25 becomes secondary progress 250.
            activity.seekBar.setSecondaryProgress((int) (pro * 1000));
        }

    }

    @Override
    public void onPlayCompleted() {
        if (activity.seekBar != null) {
            activity.seekBar.setProgress(0);
            activity.seekBar.setSecondaryProgress(0);
            // seekTipView is dereferenced without a null check; this branch assumes it exists
            // whenever seekBar does.
            activity.seekTipView.setTimeLabel(TimeFormatter.formatSecondsPlain(0L));
            activity.playButton.setBackgroundDrawable(ResourceManager.getDrawable(R.drawable.listenbook_play));
            // Page 1 of the fragment adapter is cast to ListeningDiskFragment; the cast fails if
            // the page order changes.
            ListeningDiskFragment fragment = (ListeningDiskFragment) activity.fragmentAdapter.getItem(1);
            fragment.stopDisk();
        }
    }

    @Override
    public boolean onPlayStateChanged() {
        if (activity.playButton != null) {
            activity.autoPaused = false;
            ListeningDiskFragment fragment = (ListeningDiskFragment) activity.fragmentAdapter.getItem(1);
            fragment.updateBookmarkIcon();
            // The disk is started only here; pausing and completion stop it from their own
            // callbacks.
            if (activity.getPlayerProxy().isPlaying()) {
                fragment.startDisk();
            }

            activity.playButton.setBackgroundDrawable(activity.getResources().getDrawable(
                            activity.getPlayerProxy().isPlaying() ? R.drawable.listenbook_pause
                                    : R.drawable.listenbook_play));
        }
        return true;
    }

    @Override
    public void onPlayPaused() {
        if (activity.playButton != null) {
            activity.playButton.setBackgroundDrawable(ResourceManager.getDrawable(R.drawable.listenbook_play));
            ListeningDiskFragment fragment = (ListeningDiskFragment) activity.fragmentAdapter.getItem(1);
            fragment.stopDisk();
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Offline the bar value is scaled to milliseconds; online the raw bar value itself is kept
        // as the seek position.
        if (fromUser) {// user drag
            if (activity.seekTipView != null) {
                String seekTime;
                if (!activity.isOnline) {
                    // Offline example: totalDuration 200,000 ms at bar 250 gives seekPosition
                    // 50,000 ms.
                    activity.seekPosition = (activity.totalDuration * progress) / 1000;
                    seekTime = TimeFormatter.formatSecondsPlain(activity.seekPosition / 1000);
                    activity.seekTipView.setPositionLabel(progress, seekTime);
                } else {
                    activity.seekPosition = progress;
                    // Divided by 1000 twice: once from the bar scale, once from milliseconds to
                    // seconds.
                    seekTime = TimeFormatter.formatSecondsPlain((activity.onlineDuration * progress) / 1000 / 1000);
                    // Dragging to the very end online (1000) disables the bar and resets the
                    // online player.
                    if (activity.seekPosition >= 1000) {
                        activity.seekBar.setEnabled(false);
                        activity.getPlayerProxy().getOnlinePlayer().reset();
                    }
                    activity.seekTipView.setPositionLabel(progress, seekTime);
                }
            }
        } else {
            if (!activity.isOnline) {// offline
                // On non-user changes the offline branch scales by onlineDuration, while a user
                // drag scales by totalDuration.
                activity.seekPosition = (activity.onlineDuration * progress) / 1000;
            } else {
                activity.seekPosition = progress;
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        Logger.debug("ListeningBook", "onStartTrackingTouch");
        activity.seeking = true;
        activity.startTrackOnEvent("list_flipProgresBar", "");
        int MsecTime = 0;
        int progress = seekBar.getProgress();
        if (!activity.isOnline) {//offline
            activity.seekPosition = (activity.totalDuration * progress) / 1000;
            MsecTime = (int) activity.seekPosition;
        } else {
            if (activity.getPlayerProxy().getOnlinePlayer() != null) {
                activity.seekPosition = progress;
                // Bar value times the online player's size over 1000; both are truncated to int
                // before multiplying.
                final int secondsIn1000 = (progress * (int) activity.getPlayerProxy().getOnlinePlayer().size) / 1000;
                MsecTime = secondsIn1000;
                // Same end-of-bar rule as a drag: at 1000 the bar is disabled and the online
                // player reset.
                if (activity.seekPosition >= 1000) {
                    if (activity.seekBar != null) {
                        activity.seekBar.setEnabled(false);
                    }
                    
                    activity.getPlayerProxy().getOnlinePlayer().reset();
                }
            }
        }
        // MsecTime is in milliseconds and is turned into seconds for the label.
        String MsecTimeStr = TimeFormatter.formatSecondsPlain(MsecTime / 1000);
        if (activity.seekTipView != null) {
            activity.seekTipView.setDragLabel(String.valueOf(MsecTimeStr));
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        Logger.debug("ListeningBook", "onStopTrackingTouch.....");
        activity.autoPaused = false;
        ((ListeningDiskFragment)activity.fragmentAdapter.getItem(1)).updateBookmarkIcon();
        activity.seeking = false;
        if (!activity.isOnline && activity.getPlayerProxy().getMediaLoader() != null) {
            // start loading if the media is not loaded yet
            if (!activity.getPlayerProxy().getMediaLoader().isLoaded()) {
                if (activity.loadingView != null) {
                    activity.loadingView.setVisibility(View.VISIBLE);
                }
                activity.getPlayerProxy().getMediaLoader().load();
            }

            if (activity.getPlayerProxy().getMediaLoader().pendingLoad) {
                activity.getPlayerProxy().getMediaLoader().pendingLoad = false;
            }
        }

        // While online audio is buffering the seek is skipped: the tip is hidden and seekPosition
        // is not applied.
        if (activity.isOnline && activity.getPlayerProxy().getOnlinePlayer() != null
                && (activity.getPlayerProxy().getOnlinePlayer().state == PlayState.BUFFERING
                || activity.getPlayerProxy().getOnlinePlayer().state == PlayState.CONTINUE_BUFFERING)) {
            if (activity.seekTipView != null) {
                activity.seekTipView.hide();
            }
            return;
        }

        // Any non-zero status is treated as failure: the bar is reset to 0 and disabled.
        int status = activity.getPlayerProxy().seekTo((int) activity.seekPosition);
        if (status != 0) {
            if (activity.seekBar != null) {
                activity.seekBar.setProgress(0);
                activity.seekBar.setEnabled(false);
                activity.seekTipView.setTimeLabel(TimeFormatter.formatSecondsPlain(0L));
                activity.seekTipView.hide();
            }
        } else {
            if (activity.playButton != null) {
                activity.playButton.setBackgroundDrawable(activity.getResources().getDrawable(
                        activity.getPlayerProxy().isPlaying() ? R.drawable.listenbook_pause
                                : R.drawable.listenbook_play));
                activity.seekTipView.hide();
            }
            // Only a successful seek sends the stop-seek broadcast.
            Intent intent = new Intent("com.zensario.client.listeningbook.playerstopseek");
            activity.sendBroadcast(intent);
        }
    }

    @Override
    public void onSyncSuspend() {
        activity.suppressSync = true;
    }

    @Override
    public void onSyncResume(ListeningBookInfo chapter) {
        activity.suppressSync = false;
    }

}
