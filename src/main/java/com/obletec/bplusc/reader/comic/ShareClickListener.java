/*
 * Click handler that records a share tracking event, then, when connected, closes the tool bar
 * panels and opens the reader's detail dialog; offline it toasts a network error.
 */
package com.obletec.bplusc.reader.comic;

import android.view.View;

import com.obletec.bplusc.httpservice.net.NetworkState;
import com.zensario.client.R;

class ShareClickListener implements android.view.View.OnClickListener {
	final ComicReader reader;

	ShareClickListener(ComicReader reader) {
		this.reader = reader;
	}

	@Override
	public void onClick(View v) {
		reader.startTrackOnEvent(
				"comi_more_share", "");
		if (NetworkState.getInstance()
				.isConnected()) {
			reader.toolsBar.dismissAll();
			reader.showDetailDialog();
		} else {
			reader.comicView.showToast(reader.getString(
					R.string.network_error_hint), 1);
		}
	}
}
