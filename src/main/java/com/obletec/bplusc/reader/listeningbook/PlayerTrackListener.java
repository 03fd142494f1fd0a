package com.obletec.bplusc.reader.listeningbook;

import android.widget.SeekBar;

/**
 * Keeps the mini player in step with the player: its chapter, progress and play state.
 */
class PlayerTrackListener implements PlaybackListener {

    final MiniPlayerView view;

    PlayerTrackListener(MiniPlayerView view) {
        this.view = view;
    }

    @Override
    public void onProgressUpdated(int pos, ListeningBookInfo info) {
        if (view.progressBar != null && view.duration > 0) {
            // Progress is in thousandths of the duration, and the long math keeps large positions
            // from overflowing. Position 90000 of 360000 gives 250. The duration > 0 check rules
            // out a division by zero.
            view.progressBar.setProgress((int) (pos * 1000L / view.duration));
        }
    }

    @Override
    public void onPlayStarted(ListeningBookInfo info) {
        view.refreshState();
    }

    @Override
    public void onChapterLoaded(ListeningBookInfo info) {
        if (info != null) {
            view.setPlayInfo(info);
            if (!info.isOnline()) {
                // Only an offline chapter sets the duration. An online one keeps the previous
                // duration.
                view.duration = info.getDuration();
            }
        }
        view.refreshState();
    }

    @Override
    public void onBuffering() {
    }

    @Override
    public void onBufferProgress(int progress) {
    }

    @Override
    public void onStop() {
        if (view.progressBar != null) {
            // A stop empties the bar.
            view.progressBar.setProgress(0);
        }
        view.refreshState();
    }

    @Override
    public void onPause() {
        view.refreshState();
    }

    @Override
    public boolean isTracking() {
        // This listener never reports a drag in progress. The seek bar callbacks below are empty.
        return false;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
