package com.obletec.bplusc.bookshelf;

import android.view.View;
import android.widget.SeekBar;

import com.obletec.bplusc.reader.listeningbook.ListeningBookInfo;
import com.obletec.bplusc.reader.listeningbook.PlaybackListener;

/**
 * Follows the listening player for the main screen: the title bar's listening mark (shown on the
 * find tab) moves while a book plays, and its tap opens the book that plays.
 */
class MainPlaybackListener implements PlaybackListener
{
    final LocalMainActivity activity;

    /**
     * The book last started or loaded, kept for a tap on the title bar's listening mark.
     */
    ListeningBookInfo bookInfo;

    MainPlaybackListener(LocalMainActivity activity)
    {
        this.activity = activity;
    }

    void setBookInfo(ListeningBookInfo info)
    {
        bookInfo = info;
    }

    /**
     * Progress is not followed. The mark shows only whether a book plays.
     */
    public void onProgressUpdated(int pos, ListeningBookInfo info)
    {
    }

    public void onPlayStarted(ListeningBookInfo info)
    {
        bookInfo = info;
        activity.applyListeningInfo(info);
        activity.listeningPlaying = true;
        // The mark is made visible only on tab 2. The animation starts on every tab, so the mark
        // is already moving when tab 2 shows it.
        if (activity.getCurrentTab() == 2)
        {
            activity.setTitleBarListeningVisibility(View.VISIBLE);
        }
        activity.setTitleBarListeningStartAnimation();
    }

    public void onChapterLoaded(ListeningBookInfo info)
    {
        bookInfo = info;
    }

    public void onBuffering()
    {
    }

    public void onBufferProgress(int progress)
    {
    }

    /**
     * A stop and a pause both clear the playing flag and stop the animation. The title bar does
     * not tell them apart.
     */
    public void onStop()
    {
        activity.listeningPlaying = false;
        activity.setTitleBarListeningStopAnimation();
    }

    public void onPause()
    {
        activity.listeningPlaying = false;
        activity.setTitleBarListeningStopAnimation();
    }

    /**
     * There is no seek bar on this screen, so it never reports tracking.
     */
    public boolean isTracking()
    {
        return false;
    }

    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
    {
    }

    public void onStartTrackingTouch(SeekBar seekBar)
    {
    }

    public void onStopTrackingTouch(SeekBar seekBar)
    {
    }
}
