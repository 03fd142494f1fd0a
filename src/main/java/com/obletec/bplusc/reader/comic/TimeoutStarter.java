/*
 * Runs on a short-lived thread to count the first 50 ms and schedule TimeoutChecker, replacing any
 * check already pending.
 */
package com.obletec.bplusc.reader.comic;

class TimeoutStarter implements Runnable {
	final ComicPlayerView view;
	
	TimeoutStarter(ComicPlayerView view) {
		this.view = view;
	}

	@Override
	public void run() {
		if (view.timeoutHandler != null) {
			view.loadWaitMs += 50;
			view.timeoutHandler.removeCallbacks(view.timeoutChecker);
			view.timeoutHandler.postDelayed(view.timeoutChecker, 50L);
		}
	}
}
