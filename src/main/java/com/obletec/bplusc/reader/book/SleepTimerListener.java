/*
 * Player callback tied to the reader's auto-close timer: progress updates go to ttsMoreView when
 * it exists, and any play-state change stops speaking and cancels the timer.
 */
package com.obletec.bplusc.reader.book;

import com.obletec.bplusc.reader.listeningbook.ListeningBookEvent;
import com.obletec.bplusc.reader.listeningbook.PlayerCallback;

class SleepTimerListener implements PlayerCallback {
    final BookReader reader;

    SleepTimerListener(final BookReader bookReader)
    {
        reader = bookReader;
    }

    @Override
    public void updateProgress(final long progress)
    {
        if (reader.ttsMoreView != null)
        {
            reader.ttsMoreView.updateTimerProgress(reader.autoCloseTimer, progress);
        }
    }

    @Override
    public void onPlayStateChanged(final ListeningBookEvent event)
    {
        reader.stopSpeaking();
        reader.cancelAutoCloseTimer();
    }
}
