/*
 * Redraw loop that every 50 ms invalidates the view and calls release on the renderer, until the
 * shared tick count reaches 20.
 */
package com.obletec.bplusc.reader.comic;

class AutoPlayTicker implements Runnable {
	final ComicPlayerView view;
	
	AutoPlayTicker(ComicPlayerView view) {
		this.view = view;
	}

	@Override
	public void run() {
		if (view.comicPlayer != null && view.autoPlayHandler != null) {
			++view.autoPlayTicks;
			view.postInvalidate();
			view.comicPlayer.release();
			view.autoPlayHandler.postDelayed(this, 50L);
			// This cancels the repost just above; from 1, the loop runs 19 times.
			if (view.autoPlayTicks == 20) {
				view.autoPlayHandler.removeCallbacks(view.autoPlayTicker);
			}
		}

	}
}
