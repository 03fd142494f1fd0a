/*
 * Passes listening-book player callbacks to the reader: progress ticks update the timer label in
 * the TTS options view, and play-state changes stop speech.
 */
package com.obletec.bplusc.reader.paper;

import com.obletec.bplusc.reader.listeningbook.ListeningBookEvent;
import com.obletec.bplusc.reader.listeningbook.PlayerCallback;

class ListeningBookAdapter implements PlayerCallback
{
	final MnPaperReader reader;

	ListeningBookAdapter(final MnPaperReader reader)
	{
		this.reader = reader;
	}

	@Override
	public void updateProgress(final long time)
	{
		// The options view may not exist yet, so ticks are dropped until it does.
		if (reader.ttsMoreView != null)
		{
			reader.ttsMoreView.setTimerLabel(reader.timerMode, time);
		}
	}

	@Override
	public void onPlayStateChanged(final ListeningBookEvent event)
	{
			// The event is never inspected: every state change stops TTS and cancels the sleep
			// timer.
			reader.stopTts();
			reader.cancelSleepTimer();
	}
}
