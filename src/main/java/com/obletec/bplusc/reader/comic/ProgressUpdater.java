/*
 * Auto-play loop that keeps currentPosition in step with the renderer's picture index, calls reset
 * on the renderer, requests a redraw, then reposts itself at once.
 */
package com.obletec.bplusc.reader.comic;

import com.zensario.client.R;

import com.obletec.bplusc.util.Logger;

class ProgressUpdater implements Runnable {
	final ComicPlayerView view;
	
	ProgressUpdater(ComicPlayerView view) {
		this.view = view;
	}

	@Override
	public void run() {
		try {
			if (view.currentPosition >= 0 && view.comicPlayer != null && view.comicPlayer.getPageCount() != view.currentPosition) {
				if (view.comicPlayer != null) {
					view.currentPosition = view.comicPlayer.getPageCount();
				}
			}

			if (view.comicPlayer != null) {
				view.comicPlayer.reset();
			}

			view.postInvalidate();
			// The sleep runs on the handler's thread, pacing cycles at about 50 ms.
			Thread.sleep(50L);
		} catch (Exception e) {
			Logger.error("ComicReader", "ComicPlayerView.run() Exception");
			e.printStackTrace();
			// Duration 1 is Toast.LENGTH_LONG.
			view.showToast(view.context.getString(R.string.logical_uadate_error), 1); 
			if (ComicReader.getInstance() != null) {
				ComicReader.getInstance().finish();
			}
		}

		view.progressHandler.postDelayed(this, 0L);
	}
}
