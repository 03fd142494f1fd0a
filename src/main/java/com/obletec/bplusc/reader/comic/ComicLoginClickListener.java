/*
 * Handles a click by checking the network first. When the network is up, it closes every tools
 * popup and calls LoginManager.login with the reader's scoringTask. When the network is down, it
 * only shows a long network error toast.
 */
package com.obletec.bplusc.reader.comic;


import com.obletec.bplusc.httpservice.network.NetworkManager;
import android.view.View;
import android.widget.Toast;

import com.obletec.bplusc.login.LoginManager;
import com.zensario.client.R;

class ComicLoginClickListener implements View.OnClickListener {
	final ComicReaderView reader;

	ComicLoginClickListener(ComicReaderView readerView) {
		this.reader = readerView;
	}

	@Override
	public void onClick(View view) {
		if (NetworkManager.getInstance().isNetworkAvailable()) {
			this.reader.toolsBar.dismissAll();
			LoginManager
					.login(this.reader.context, this.reader.scoringTask);
			return;
		}
		Toast.makeText(this.reader.context,
				this.reader.context.getString(R.string.network_error_hint), 1).show();
	}
}
