/*
 * Click handler that records a vote tracking event. When connected it closes the tool bar panels
 * and starts a login with the reader's purchase login callback; offline it toasts a network error.
 */
package com.obletec.bplusc.reader.comic;

import android.view.View;

import com.obletec.bplusc.httpservice.net.NetworkState;
import com.obletec.bplusc.login.LoginHelper;
import com.zensario.client.R;

class VoteClickListener implements android.view.View.OnClickListener {
	final ComicReader reader;

	VoteClickListener(ComicReader reader) {
		this.reader = reader;
	}

	@Override
	public void onClick(View v) {
		reader.startTrackOnEvent(
				"comi_more_submtVote", "");
		if (NetworkState.getInstance()
				.isConnected()) {
			reader.toolsBar.dismissAll();
			LoginHelper.login(reader.context, reader.purchaseLoginCallback);
		} else {
			reader.comicView.showToast(reader.getString(
					R.string.network_error_hint), 1);
		}
	}
}
