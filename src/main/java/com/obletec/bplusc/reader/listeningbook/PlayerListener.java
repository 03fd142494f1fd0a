/*
 * Relays player events and seek-bar gestures to ListeningBookActivity's views and shared fields.
 * Playback callbacks update the progress bar, time label, play/pause button and the disk fragment
 * at pager position 1. Seek callbacks work out seekPositionMs during a drag and pass it to the
 * player manager on release. Offline mode scales the 0–1000 bar by totalDurationMs, while online
 * mode stores the raw bar value. seekDragging is true for the length of a drag, which stops
 * progress updates from moving the bar, and isTracking reports it.
 */
package com.obletec.bplusc.reader.listeningbook;

import android.content.Intent;
import android.view.View;
import android.widget.SeekBar;

import com.obletec.bplusc.reader.ui.ResourceManager;
import com.obletec.bplusc.util.Logger;
import com.zensario.client.R;

class PlayerListener implements PlaybackListener {

	final ListeningBookActivity activity;

	PlayerListener(ListeningBookActivity activity) {
		this.activity = activity;
	}

    @Override
    public void onChapterLoaded(ListeningBookInfo chapter) {
        Logger.error("ListeningBook" ,"onTrackChanged");
        activity.applyListeningInfo(chapter);
        activity.updateListeningUI();
    }

    @Override
    public void onProgressUpdated(int progress, ListeningBookInfo chapter) {
        // Values 0 and -1 are ignored, so the bar and playProgress keep their last values instead
        // of snapping back to the start.
        if ((progress == 0) || (progress == -1)) {
            return;
        }

        activity.playProgress = progress;
        if (activity.scrollableIndicatorBar != null && !activity.seekDragging) {
            // Offline example: progress 90 000 ms with totalDurationMs 600 000 gives a bar value
            // of 150 out of 1000 and a label built from 90 seconds. A zero duration skips both the
            // bar and the label.
            if (!activity.isOnline) {//offline
                if (activity.totalDurationMs != 0) {
                    // long arithmetic keeps chapters longer than about 35 minutes from overflowing
                    int barProgress = (int) ((progress * 1000L) / activity.totalDurationMs);
                    activity.scrollableIndicatorBar.setProgress(barProgress);
                    activity.scrollableIndicatorBar.setCurrentTime(TimeFormatter.formatSecondsPlain(progress / 1000));
                }
            } else {
                // Online mode scales by durationMs instead. The time label is still updated when
                // durationMs is 0.
                if (activity.durationMs != 0) {
                    int barProgress = (int) ((progress * 1000L) / activity.durationMs);
                    activity.scrollableIndicatorBar.setProgress(barProgress);
                }
                activity.scrollableIndicatorBar.setCurrentTime(TimeFormatter.formatSecondsPlain(progress / 1000));
            }
        }
    }

    @Override
    public void onBufferProgress(int progress) {
        // Returns early only when progress is 0 and seekBar is also missing. The division uses
        // floats, so maxProgress 100 with progress 50 gives 0.5, which sets a secondary progress
        // of 500.
        if ((progress == 0) && (activity.seekBar == null)) {
            return;
        }
        float maxProgress = activity.maxProgress;
        float pro = progress / maxProgress;
        if (activity.seekBar != null) {
            activity.seekBar.setSecondaryProgress((int) (pro * 1000));
        }

    }

    @Override
    public void onStop() {
        // Only seekBar is checked. scrollableIndicatorBar, playButton and pagerAdapter are used
        // here without checks, so they must exist whenever seekBar does.
        if (activity.seekBar != null) {
            activity.seekBar.setProgress(0);
            activity.seekBar.setSecondaryProgress(0);
            activity.scrollableIndicatorBar.setCurrentTime(TimeFormatter.formatSecondsPlain(0L));
            activity.playButton.setBackgroundDrawable(ResourceManager.getDrawable(R.drawable.listenbook_play));
            // Pager item 1 is cast to ListeningDiskFragment in several callbacks, so the adapter
            // must keep that fragment at that position.
            ListeningDiskFragment fragment = (ListeningDiskFragment) activity.pagerAdapter.getItem(1);
            fragment.stopDisk();
        }
    }

    @Override
    public void onPlayStarted(ListeningBookInfo chapter) {
        if (activity.playButton != null) {
            // Starting playback clears autoPaused and refreshes the bookmark icon. The disk spins
            // only if the manager reports playing, and the button image follows the same check.
            activity.autoPaused = false;
            ListeningDiskFragment fragment = (ListeningDiskFragment) activity.pagerAdapter.getItem(1);
            fragment.updateBookmarkIcon();
            if (activity.getPlayerManager().isPlaying()) {
                fragment.startDisk();
            }

            activity.playButton.setBackgroundDrawable(activity.getResources().getDrawable(
                            activity.getPlayerManager().isPlaying() ? R.drawable.listenbook_pause
                                    : R.drawable.listenbook_play));
        }
    }

    @Override
    public void onPause() {
        if (activity.playButton != null) {
            activity.playButton.setBackgroundDrawable(ResourceManager.getDrawable(R.drawable.listenbook_play));
            ListeningDiskFragment fragment = (ListeningDiskFragment) activity.pagerAdapter.getItem(1);
            fragment.stopDisk();
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // During a drag the tip is updated. Offline drags only record the position, and playback
        // moves in onStopTrackingTouch.
        if (fromUser) {// user drag
            if (activity.scrollableIndicatorBar != null) {
                String seekTime;
                if (!activity.isOnline) {
                    // Offline example: totalDurationMs 600 000 with bar 250 gives a seekPositionMs
                    // of 150 000, and the tip shows 150 seconds.
                    activity.seekPositionMs = (activity.totalDurationMs * progress) / 1000;
                    seekTime = TimeFormatter.formatSecondsPlain(activity.seekPositionMs / 1000);
                    activity.scrollableIndicatorBar.showTipsAt(progress, seekTime);
                } else {
                    // Online mode stores the bar value itself. At 1000 or more the bar is disabled
                    // and the online player is reset before the release handler seeks.
                    activity.seekPositionMs = progress;
                    seekTime = TimeFormatter.formatSecondsPlain((activity.durationMs * progress) / 1000 / 1000);
                    if (activity.seekPositionMs >= 1000) {
                        activity.seekBar.setEnabled(false);
                        activity.getPlayerManager().getOnlinePlayer().reset();
                    }
                    activity.scrollableIndicatorBar.showTipsAt(progress, seekTime);
                }
            }
        } else {
            // Changes not made by the user only record the position. Offline, they scale by
            // durationMs, whereas drags scale by totalDurationMs.
            if (!activity.isOnline) {// offline
                activity.seekPositionMs = (activity.durationMs * progress) / 1000;
            } else {
                activity.seekPositionMs = progress;
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        Logger.debug("ListeningBook", "onStartTrackingTouch");
        // Set first, so onProgressUpdated stops overwriting the bar while the finger is down.
        activity.seekDragging = true;
        activity.startTrackOnEvent("list_flipProgresBar", "");
        int MsecTime = 0;
        int progress = seekBar.getProgress();
        if (!activity.isOnline) {//offline
            activity.seekPositionMs = (activity.totalDurationMs * progress) / 1000;
            MsecTime = (int) activity.seekPositionMs;
        } else {
            if (activity.getPlayerManager().getOnlinePlayer() != null) {
                activity.seekPositionMs = progress;
                // Online tip time is the bar value times the player's totalDuration divided by
                // 1000. For example, bar 500 with totalDuration 600 000 gives 300 000 ms, which
                // appears as 300 seconds after the division by 1000 below.
                final int secondsIn1000 = (progress * (int) activity.getPlayerManager().getOnlinePlayer().totalDuration) / 1000;
                MsecTime = secondsIn1000;
                if (activity.seekPositionMs >= 1000) {
                    if (activity.seekBar != null) {
                        activity.seekBar.setEnabled(false);
                    }
                    
                    activity.getPlayerManager().getOnlinePlayer().reset();
                }
            }
        }
        String MsecTimeStr = TimeFormatter.formatSecondsPlain(MsecTime / 1000);
        if (activity.scrollableIndicatorBar != null) {
            activity.scrollableIndicatorBar.showTipsText(String.valueOf(MsecTimeStr));
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        Logger.debug("ListeningBook", "onStopTrackingTouch.....");
        // On release, the auto-pause and dragging flags are cleared. Offline, an unprepared local
        // player is started with the loading view shown, and its pendingLoad flag is cleared.
        activity.autoPaused = false;
        ((ListeningDiskFragment)activity.pagerAdapter.getItem(1)).updateBookmarkIcon();
        activity.seekDragging = false;
        if (!activity.isOnline && activity.getPlayerManager().getLocalPlayer() != null) {
            // start loading if the media is not loaded yet
            if (!activity.getPlayerManager().getLocalPlayer().isPrepared()) {
                if (activity.loadingView != null) {
                    activity.loadingView.setVisibility(View.VISIBLE);
                }
                activity.getPlayerManager().getLocalPlayer().start();
            }

            if (activity.getPlayerManager().getLocalPlayer().pendingLoad) {
                activity.getPlayerManager().getLocalPlayer().pendingLoad = false;
            }
        }

        // While the online player is buffering, the release only hides the tip, and seekPositionMs
        // is not applied.
        if (activity.isOnline && activity.getPlayerManager().getOnlinePlayer() != null
                && (activity.getPlayerManager().getOnlinePlayer().state == PlayState.BUFFERING
                || activity.getPlayerManager().getOnlinePlayer().state == PlayState.CONTINUE_BUFFERING)) {
            if (activity.scrollableIndicatorBar != null) {
                activity.scrollableIndicatorBar.hideTips();
            }
            return;
        }

        // A status of 0 is treated as success. Any other status resets the bar to 0, disables it
        // and clears the time label.
        int status = activity.getPlayerManager().seekTo((int) activity.seekPositionMs);
        if (status != 0) {
            if (activity.seekBar != null) {
                activity.seekBar.setProgress(0);
                activity.seekBar.setEnabled(false);
                activity.scrollableIndicatorBar.setCurrentTime(TimeFormatter.formatSecondsPlain(0L));
                activity.scrollableIndicatorBar.hideTips();
            }
        } else {
            if (activity.playButton != null) {
                activity.playButton.setBackgroundDrawable(activity.getResources().getDrawable(
                        activity.getPlayerManager().isPlaying() ? R.drawable.listenbook_pause
                                : R.drawable.listenbook_play));
                activity.scrollableIndicatorBar.hideTips();
            }
            // After a successful seek, this broadcast announces that seeking has stopped.
            Intent intent = new Intent("com.zensario.client.listeningbook.playerstopseek");
            activity.sendBroadcast(intent);
        }
    }

    @Override
    public void onBuffering() {
        // suppressSync stays raised from here until onSyncResume clears it.
        activity.suppressSync = true;
    }

    /** Playback has caught up again after buffering: position updates apply again. */
    public void onSyncResume(ListeningBookInfo chapter) {
        activity.suppressSync = false;
    }

    @Override
    public boolean isTracking() {
        return activity.seekDragging;
    }

}
