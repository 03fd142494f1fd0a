/*
 * Recommend entry: it records an analytics event keyed by media type, shares by SMS when the
 * network is available, and otherwise shows a long error toast. It then dismisses the dialog and
 * clears night mode on a BookReader host.
 */
package com.obletec.bplusc.reader.book;

import android.view.View;
import android.widget.Toast;

import com.obletec.bplusc.httpservice.network.NetworkManager;
import com.zensario.client.R;

class ShareRecommendClickListener implements View.OnClickListener {
	final ShareDialog dialog;

	ShareRecommendClickListener(ShareDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		// Only types "1", "3" and "2" are counted; any other type, null included, sends no event.
		if ("1".equals(this.dialog.mediaType)) {
			this.dialog.sendStatistics("book_morShare_recom", "");
		} else if ("3".equals(this.dialog.mediaType)) {
			this.dialog.sendStatistics("magz_morShare_recom", "");
		} else if ("2".equals(this.dialog.mediaType)) {
			this.dialog.sendStatistics("comi_morShare_recom", "");
		}
		if (NetworkManager.getInstance().isNetworkAvailable()) {
			this.dialog.shareBySms();
		} else {
			Toast.makeText(this.dialog.context,
					this.dialog.context.getString(R.string.network_error_hint),
					Toast.LENGTH_LONG).show();
		}
		// Dismissal and the night-mode reset run whether or not the share went out.
		this.dialog.dismiss();
		if (this.dialog.context instanceof BookReader) {
			((BookReader) this.dialog.context).setNightMode(false);
		}
	}
}
