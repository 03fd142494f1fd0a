/*
 * Click handler that, when connected, dismisses the tool bar panels and asks the chapter list view
 * to reload its chapters; offline it shows the network error toast instead.
 */
package com.obletec.bplusc.reader.comic;

import android.view.View;

import com.obletec.bplusc.httpservice.net.NetworkState;
import com.zensario.client.R;

class ReloadClickListener implements android.view.View.OnClickListener {
	final ComicReader reader;

	ReloadClickListener(ComicReader reader) {
		this.reader = reader;
	}

	@Override
	public void onClick(View v) {
		if (NetworkState.getInstance().isConnected()) {
			reader.toolsBar.dismissAll();
			// The reload is skipped when no chapter list view exists yet.
			if (reader.chapterListView != null)
				reader.chapterListView.reloadChapters();
		} else {
			reader.comicView.showToast(
					reader.getString(R.string.network_error_hint), 1);
		}
	}
}
