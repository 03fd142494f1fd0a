/*
 * Load timeout loop that runs every 50 ms while isLoading holds and adds 50 to loadWaitMs; past
 * maxLoadWaitMs it finishes the reader with a network error toast.
 */
package com.obletec.bplusc.reader.comic;

import android.widget.Toast;

import com.zensario.client.R;

class TimeoutChecker implements Runnable {
	final ComicPlayerView view;
	
	TimeoutChecker(ComicPlayerView view) {
		this.view = view;
	}

	@Override
	public void run() {
		if (view.timeoutHandler != null) {
			// Posted first so the loop continues; each removeCallbacks below cancels this post to
			// end it.
			view.timeoutHandler.postDelayed(this, 50L);
			if (view.isLoading) {
				if (view.loadWaitMs <= view.maxLoadWaitMs) {
					view.loadWaitMs += 50;
				} else {
					view.timeoutHandler.removeCallbacks(view.timeoutChecker);
					view.showToast(view.context.getString(R.string.network_error_hint), Toast.LENGTH_SHORT); 
					if (ComicReader.getInstance() != null) {
						ComicReader.getInstance().finish();
					}
				}
			} else {
				view.timeoutHandler.removeCallbacks(view.timeoutChecker);
			}
		}
	}
}
