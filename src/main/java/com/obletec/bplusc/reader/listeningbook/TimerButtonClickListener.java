/*
 * Treats taps on ListeningBookTimer's sleep-timer buttons as a toggle, using the shared
 * timerActive and timerMode in ListeningBookManager. Tapping the button of the running mode stops
 * the timer. Any other tap selects that button's mode and timeout, highlights it, sends the time
 * to PlayerService and registers the timer's listener, which starts the clock.
 */
package com.obletec.bplusc.reader.listeningbook;

import android.view.View;

import com.obletec.bplusc.reader.ReaderButton;
import com.obletec.bplusc.reader.ui.ResourceManager;
import com.zensario.client.R;

class TimerButtonClickListener implements View.OnClickListener {
	final ListeningBookTimer timer;

	TimerButtonClickListener(ListeningBookTimer timer) {
		this.timer = timer;
	}

	@Override
	public void onClick(View view) {
		// clicking the already running timer cancels it
		if (ListeningBookManager.getInstance().timerActive
				&& ((view.getTag() == ReaderButton.TIMER10 && ListeningBookManager
						.getInstance().timerMode == 10)
						|| (view.getTag() == ReaderButton.TIMER20 && ListeningBookManager
								.getInstance().timerMode == 20)
						|| (view.getTag() == ReaderButton.TIMER30 && ListeningBookManager
								.getInstance().timerMode == 30)
						|| (view.getTag() == ReaderButton.TIMER60 && ListeningBookManager
								.getInstance().timerMode == 60)
						|| (view.getTag() == ReaderButton.TIMER90 && ListeningBookManager
								.getInstance().timerMode == 90) || (view
						.getTag() == ReaderButton.TIMER120 && ListeningBookManager
						.getInstance().timerMode == 120))) {

			// getCallback is used without a null check, so a callback must be registered before a
			// running timer can be cancelled.
			ListeningBookManager.getInstance().getCallback().onTimerStopped();

			ListeningBookManager.getInstance().timerActive = false;
			timer.refreshLabels();
		} else {
			// This path also runs while another timer is active: tapping TIMER60 with mode 30
			// running switches to mode 60 with timeout60Min instead of stopping.
			timer.refreshLabels();

			ListeningBookManager.getInstance().timerActive = true;

			view.setBackgroundColor(ResourceManager
					.getColorResource(R.color.booklist_title_click_color));

			// Tags are compared by reference. A tag matching none of the six constants leaves
			// timerMode unchanged and starts the clock with 0.
			long timeLeft = 0;
			if (view.getTag() == ReaderButton.TIMER10) {

				ListeningBookManager.getInstance().timerMode = 10;
				timeLeft = timer.timeout10Min;

			} else if (view.getTag() == ReaderButton.TIMER20) {

				ListeningBookManager.getInstance().timerMode = 20;
				timeLeft = timer.timeout20Min;

			} else if (view.getTag() == ReaderButton.TIMER30) {

				ListeningBookManager.getInstance().timerMode = 30;
				timeLeft = timer.timeout30Min;

			} else if (view.getTag() == ReaderButton.TIMER60) {

				ListeningBookManager.getInstance().timerMode = 60;
				timeLeft = timer.timeout60Min;

			} else if (view.getTag() == ReaderButton.TIMER90) {

				ListeningBookManager.getInstance().timerMode = 90;
				timeLeft = timer.timeout90Min;

			} else if (view.getTag() == ReaderButton.TIMER120) {

				ListeningBookManager.getInstance().timerMode = 120;
				timeLeft = timer.timeout120Min;

			}

			// The time goes out with "changeclock" before setTimerListener sends "startclock".
			ListeningBookManager.getInstance().startClockIntent(timeLeft);

			ListeningBookManager.getInstance().setTimerListener(timer.playerListener);
		}
	}
}
