/*
 * Runs on a short-lived thread to schedule ProgressUpdater one second later, replacing any run
 * already pending.
 */
package com.obletec.bplusc.reader.comic;

class ProgressStarter implements Runnable {
	final ComicPlayerView view;
	
	ProgressStarter(ComicPlayerView view) {
		this.view = view;
	}

	@Override
	public void run() {
		if (view.progressHandler != null) {
			view.progressHandler.removeCallbacks(view.progressUpdater);
			view.progressHandler.postDelayed(view.progressUpdater, 1000L);
		}

	}
}
