/*
 * Starts the redraw ticker from a short-lived thread: bumps the shared tick count and schedules
 * AutoPlayTicker after 50 ms.
 */
package com.obletec.bplusc.reader.comic;

class AutoPlayStarter implements Runnable {
	final ComicPlayerView view;
	
	AutoPlayStarter(ComicPlayerView view) {
		this.view = view;
	}

	@Override
	public void run() {
		if (view.autoPlayHandler != null) {
			++view.autoPlayTicks;
			// Removing first keeps only one ticker pending when starts overlap.
			view.autoPlayHandler.removeCallbacks(view.autoPlayTicker);
			view.autoPlayHandler.postDelayed(view.autoPlayTicker, 50L);
		}

	}
}
