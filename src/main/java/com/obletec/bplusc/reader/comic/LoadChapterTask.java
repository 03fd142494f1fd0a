/*
 * Post-login callback that toggles the reader's bookmark. It first checks that the activity is not
 * finishing and that the network is up. It then deletes the bookmark when the title bar's favorite
 * toggle is checked and adds one otherwise.
 */
package com.obletec.bplusc.reader.comic;

import com.obletec.bplusc.httpservice.net.NetworkState;
import com.obletec.bplusc.login.AfterLoginCallback;
import com.obletec.bplusc.util.ErrorMessages;
import com.zensario.client.R;

class LoadChapterTask extends AfterLoginCallback {
	final ComicReader reader;

	LoadChapterTask(ComicReader reader) {
		this.reader = reader;
	}

	/*
	 * Adds or removes the bookmark of the Comic Reader
	 * 
	 * @see com.obletec.bplusc.login.AfterLoginCallback#execute()
	 */
	@Override
	public void execute() {

		// The whole toggle is skipped once the activity is finishing, so no toast or request
		// starts for a closing screen.
		if (!this.reader.isFinishing()) {
			if (!NetworkState.getInstance().isConnected()) {
				if (this.reader.comicView != null)
					this.reader.comicView.showToast(this.reader
							.getString(R.string.network_error_hint), 1);
				return;
			}

			// Without a sync object no bookmark request is sent; only the error text looked up
			// under key "3103" is toasted.
			if (this.reader.sync == null) {
				if (this.reader.comicView != null) {
					this.reader.comicView
							.showToast(ErrorMessages
									.getMessage("3103"),
									0);

				}
			} else if (this.reader.toolsBar != null
					&& this.reader.toolsBar.titleBar.isFavoriteChecked()) {
				if (this.reader.comicView != null) {
					// The current page is saved in currentBookmarkPosition before the progress
					// dialog and the delete request start.
					this.reader.currentBookmarkPosition = this.reader.comicView
							.getCurrentPage();
				}
				this.reader.showProgressDialog();
				this.reader.requestDeleteBookmark();
			} else {
				this.reader.requestAddBookmark();
			}
		}
	}

}
