/*
 * Click handler that stops auto play only when the display view reports it off: it clears the
 * reader's flag, stops the comic view, resets the display's state and releases the wake lock.
 */
package com.obletec.bplusc.reader.comic;

import android.view.View;

import com.obletec.bplusc.util.Logger;

class CloseAutoPlayListener implements View.OnClickListener {
	final ComicReader reader;
	
	CloseAutoPlayListener(ComicReader activ) {
		reader = activ;
	}

	@Override
	public void onClick(View view) {
		Logger.debug("ComicReader", "mCloseAutoPlayListener mDisplayView.getAutoPlayButtonState() = " + reader.displayView.isAutoPlay());
		if (reader.displayView.isAutoPlay()) {
		} else {
			reader.autoPlayActive = false;
			reader.comicView.stopAutoPlay();
			reader.displayView.setAutoPlay(Boolean.valueOf(false));
			reader.releaseWakeLock();
		}
	}
}
