/*
 * Receives sleep-timer events as a PlayerCallback and mirrors them on ListeningBookTimer's
 * buttons. onPlayStateChanged is handled as the timer ending: it notifies the manager's callback,
 * clears timerActive and refreshes the labels. updateProgress writes the given milliseconds,
 * formatted, into the row that matches the manager's timerMode and keeps that row's button
 * highlighted.
 */
package com.obletec.bplusc.reader.listeningbook;

import com.obletec.bplusc.reader.ui.ResourceManager;
import com.zensario.client.R;

class TimerTickListener implements PlayerCallback {
	final ListeningBookTimer timer;

	TimerTickListener(ListeningBookTimer timer) {
		this.timer = timer;
	}

	@Override
	public void onPlayStateChanged(ListeningBookEvent event) {
		// Unlike the cancel path in TimerButtonClickListener, this path tolerates a missing
		// callback.
		if (ListeningBookManager.getInstance().getCallback() != null) {
			ListeningBookManager.getInstance().getCallback().onTimerStopped();
		}

		ListeningBookManager.getInstance().timerActive = false;

		// The label refresh is skipped when the timer's container view does not exist.
		if (timer.timerContainer != null) {
			timer.refreshLabels();
		}
	}

	@Override
	public void updateProgress(long millSeconds) {

		// Only modes 10, 20, 30, 60, 90 and 120 display anything. Any other value, such as the
		// initial 0, leaves every row untouched.
		if (ListeningBookManager.getInstance().timerMode == 10) {
			// Skips the update while this row's views are missing. With mode 30 and 90000 ms, only
			// timer30Text changes, to TimeFormatter's form of 90000.
			if (timer.timer10Text != null && timer.timer10Button != null) {
				timer.timer10Text.setText(TimeFormatter.formatMillis(millSeconds));
				timer.timer10Button.setBackgroundColor(ResourceManager
						.getColorResource(R.color.booklist_title_click_color));
			}
		} else if (ListeningBookManager.getInstance().timerMode == 20) {
			if (timer.timer20Text != null && timer.timer20Button != null) {
				timer.timer20Text.setText(TimeFormatter.formatMillis(millSeconds));
				timer.timer20Button.setBackgroundColor(ResourceManager
						.getColorResource(R.color.booklist_title_click_color));
			}
		} else if (ListeningBookManager.getInstance().timerMode == 30) {
			if (timer.timer30Text != null && timer.timer30Button != null) {
				timer.timer30Text.setText(TimeFormatter.formatMillis(millSeconds));
				timer.timer30Button.setBackgroundColor(ResourceManager
						.getColorResource(R.color.booklist_title_click_color));
			}
		} else if (ListeningBookManager.getInstance().timerMode == 60) {
			if (timer.timer60Text != null && timer.timer60Button != null) {
				timer.timer60Text.setText(TimeFormatter.formatMillis(millSeconds));
				timer.timer60Button.setBackgroundColor(ResourceManager
						.getColorResource(R.color.booklist_title_click_color));
			}
		} else if (ListeningBookManager.getInstance().timerMode == 90) {
			if (timer.timer90Text != null && timer.timer90Button != null) {
				timer.timer90Text.setText(TimeFormatter.formatMillis(millSeconds));
				timer.timer90Button.setBackgroundColor(ResourceManager
						.getColorResource(R.color.booklist_title_click_color));
			}
		} else if (ListeningBookManager.getInstance().timerMode == 120) {
			if (timer.timer120Text != null && timer.timer120Button != null) {
				timer.timer120Text.setText(TimeFormatter.formatMillis(millSeconds));
				timer.timer120Button.setBackgroundColor(ResourceManager
						.getColorResource(R.color.booklist_title_click_color));
			}
		}

	}
}
