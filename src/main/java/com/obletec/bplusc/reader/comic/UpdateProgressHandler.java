/*
 * Turns the numbered codes sent by ComicPlayerView into UI actions on this handler's thread:
 * loading indicator changes, follow-up after a page change, toasts and finishing the reader. Each
 * case number matches a code constant in ComicPlayerView, from 0 for a changed page to 10 for a
 * network error.
 */
package com.obletec.bplusc.reader.comic;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.zensario.client.R;

import com.obletec.bplusc.util.Logger;

public class UpdateProgressHandler extends Handler {
	final ComicPlayerView view;
	
	public UpdateProgressHandler(ComicPlayerView view) {
		this.view = view;
	}

	@Override
	public void handleMessage(Message message) {
		Logger.info("ComicReader", "ComicPlayerView.UpdateProgressHandler.handleMessage( msg=" + message.what + ") entered");
		switch (message.what) {
		// A pending page change restarts auto play if the view is still marked playing; then, for
		// non-.p2f comics, a queued pendingPage jump is made and flagged so the next page-ready
		// message follows it up.
		case 0:
			if (view.isPageChangePending) {
				view.isPageChangePending = false;
				if (view.isAutoPlaying) {
					view.startAutoPlay();
				}
			}

			if (view.pendingPage >= 0 && !view.isP2fComic) {
				if (view.comicPlayer != null) {
					view.comicPlayer.toPageIndex(view.pendingPage);
				}

				view.isPageChangePending = true;
				view.pendingPage = -1;
			}

			if (ComicReader.getInstance() != null) {
				ComicReader.getInstance().setLoading(false);
			}
			break;
		case 1:
			if (ComicReader.getInstance() != null) {
				ComicReader.getInstance().setLoading(true);
			}
			break;
		// Only refreshes the recorded picture index.
		case 2:
			if (view.comicPlayer != null) {
				view.currentPosition = view.comicPlayer.getPageCount();
			}
			break;
		// This timeout only hides the loading indicator and warns; unlike TimeoutChecker it leaves
		// the reader open.
		case 3:
			Logger.debug("ComicReader", "TIMEOUT"); 
			view.isLoading = false;
			view.loadWaitMs = 0;
			if (ComicReader.getInstance() != null) {
				ComicReader.getInstance().setLoading(false);
				view.showToast(view.context.getString(R.string.network_error_hint), Toast.LENGTH_SHORT); 
			}
			break;
		case 4:
			if (ComicReader.getInstance() != null) {
				ComicReader.getInstance().scheduleUiUpdate();
			}
			break;
		// Cases 5 to 8 and 10 each show their error toast and finish the reader.
		case 5:
			view.showToast(view.context.getString(R.string.datafile_erro), Toast.LENGTH_SHORT);
			if (ComicReader.getInstance() != null) {
				ComicReader.getInstance().finish();
			}
			break;
		case 6:
			Logger.debug("CommonContentManager", "CONTENTRESULTDATAERRO......destroy.....");
			// The static flag is shared, so every instance stops sending online requests.
			ComicPlayerView.isDataValid = false;
			view.showToast(view.context.getString(R.string.datafile_erro_online), Toast.LENGTH_SHORT);
			if (ComicReader.getInstance() != null) {
				ComicReader.getInstance().finish();
			}
			break;
		case 7:
			view.showToast(view.context.getString(R.string.run_mem_not_enough), Toast.LENGTH_SHORT);
			if (ComicReader.getInstance() != null) {
				ComicReader.getInstance().finish();
			}
			break;
		case 8:
			view.showToast(view.context.getString(R.string.comic_lib_load_error), Toast.LENGTH_SHORT);
			if (ComicReader.getInstance() != null) {
				ComicReader.getInstance().finish();
			}
			break;
		// A null key is only logged.
		case 9:
			Logger.debug("ComicReader", "handleMessege COMIC_KEY_IS_NULL"); 
			break;
		case 10:
			view.showToast(view.context.getString(R.string.network_error_hint), Toast.LENGTH_SHORT); 
			if (ComicReader.getInstance() != null) {
				ComicReader.getInstance().finish();
			}
			break;
		}
	}
}
