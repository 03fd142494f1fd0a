/*
 * Turns numeric loader messages into updates on LocalBookReader: it shows or hides the loading
 * view and dialog, passes chapters to the chapter view, and triggers the reader's loaded, refresh
 * and finish steps. Messages are dropped while ignoreMessages is set or while there is no
 * bookLoader. Ids other than -1, 0, 1, 3, 4 and 5 are logged and otherwise ignored.
 */
package com.obletec.bplusc.reader.localbook;

import android.view.View;

import com.obletec.bplusc.util.Logger;

class ReaderMessageHandler implements ReaderMessageCallback {
	final LocalBookReader reader;
	
	ReaderMessageHandler(LocalBookReader reader) {
		this.reader = reader;
	}

	@Override
	public void onMessage(final int msgid) {
		if (!reader.ignoreMessages && reader.bookLoader != null) {
			Logger.debug("LocalBookReader", "recevied msg: " + msgid);
			switch (msgid) {
			case -1:
				// Stops the loading indicators before finishing the reader.
				if (reader.loadingView != null) {
					reader.loadingView.setVisibility(View.GONE);
					reader.loadingView.stopLoading();
				}
				reader.dismissLoadingDialog();
				reader.finish();
				return;
			case 0:
			case 5:
				// The loading dialog is shown only when a loading view exists and is not already
				// loading. With a null loadingView, no dialog appears.
				if (reader.loadingView != null && !reader.loadingView.isLoading()) {
					reader.showLoadingDialog();
				}
				return;
			case 1:
				// The dialog is dismissed and chapters are handed over only when the loader
				// reports chapters. The loading view is hidden and onBookLoaded runs in either
				// case.
				if (reader.bookLoader.hasChapters) {
					reader.dismissLoadingDialog();
					if (reader.chapterView != null) {
						reader.chapterView.setChapters(reader.bookLoader.getChapters());
					}
				}
				if (reader.loadingView != null) {
					reader.loadingView.setVisibility(View.GONE);
					reader.loadingView.stopLoading();
				}
				reader.onBookLoaded();
				return;
			case 3:
				reader.dismissLoadingDialog();
				// Marks content loading as in progress. This flag is what ReaderBottomBarListener
				// passes to progressView.update.
				reader.isLoadingContent = true;
				return;
			case 4:
				if (reader.loadingView != null) {
					reader.loadingView.setVisibility(View.GONE);
					reader.loadingView.stopLoading();
				}
				// The loading flag is cleared before the chapter list, content and progress are
				// refreshed.
				reader.isLoadingContent = false;
				if (reader.chapterView != null) {
					reader.chapterView.setChapters(reader.bookLoader.getChapters());
				}
				reader.refreshContent();
				reader.refreshProgress();
				return;
			}
		}
		
	}
}
