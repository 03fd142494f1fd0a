/*
 * Click handler that updates the chapter list intent unless the network is disconnected and the
 * reader's static isOnline flag is false at the same time, in which case it toasts a network
 * error.
 */
package com.obletec.bplusc.reader.comic;

import android.view.View;

import com.obletec.bplusc.httpservice.net.NetworkState;
import com.zensario.client.R;

class StartClickListener implements android.view.View.OnClickListener {
	final ComicReader reader;

	StartClickListener(ComicReader reader) {
		this.reader = reader;
	}

	@Override
	public void onClick(View v) {
		if (!NetworkState.getInstance()
				.isConnected() && !ComicReader.isOnline) {
			reader.comicView.showToast(reader.getString(
					R.string.network_error_hint), 1);

		} else {
			reader.updateChapterListIntent();
		}
	}
}
