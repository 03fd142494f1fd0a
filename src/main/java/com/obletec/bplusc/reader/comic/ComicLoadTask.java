/*
 * Continues the reader's loading after login. Without a network it shows a long toast and stops.
 * If the favorite box is checked, it copies currentPosition into savedPosition and calls
 * deleteDuplicateBookmark; otherwise it calls loadCurrentPosition. Both paths show the loading
 * hint first.
 */
package com.obletec.bplusc.reader.comic;


import com.obletec.bplusc.httpservice.network.NetworkManager;
import android.widget.Toast;

import com.obletec.bplusc.login.AfterLoginCallback;
import com.zensario.client.R;

class ComicLoadTask extends AfterLoginCallback {
	final ComicReaderView reader;

	ComicLoadTask(ComicReaderView readerView) {
		this.reader = readerView;
	}

	@Override
	public void execute() {
		if (!NetworkManager.getInstance().isNetworkAvailable()) {
			Toast.makeText(this.reader.context,
					this.reader.context.getString(R.string.network_error_hint), 1).show();
			return;
		}
		if (this.reader.toolsBar.titleBar.isFavoriteChecked()) {
			this.reader.showLoadingHint();
			this.reader.savedPosition = this.reader.currentPosition;
			this.reader.deleteDuplicateBookmark();
			return;
		}
		this.reader.showLoadingHint();
		this.reader.loadCurrentPosition();
	}
}
