/*
 * Handles the next-chapter button of the end-of-chapter dialog: records a tracking event, then
 * opens the next chapter directly or through login, depending on the chapter's next fee flag.
 * Offline, both paths show the network error hint and close the reader.
 */
package com.obletec.bplusc.reader.comic;

import android.view.View;

import com.obletec.bplusc.httpservice.network.NetworkManager;
import com.obletec.bplusc.login.LoginManager;
import com.obletec.bplusc.util.Logger;
import com.zensario.client.R;

class NextChapterClickListener implements View.OnClickListener {

	final ComicReader reader;

	NextChapterClickListener(ComicReader reader) {
		this.reader = reader;
	}

	@Override
	public void onClick(View view) {
		reader.startTrackOnEvent("comi_endDia_nexChap", "");
		// Flag "0" lets the reader go straight to the next chapter. Any other value logs in first
		// and continues in nextChapterLoginCallback. A null flag throws here.
		if (reader.chapterInfo.getNextFeeFlag().equals("0")) {
			Logger.debug("ComicReader",
					"onCreateDialog onClick entered");
			if (NetworkManager.getInstance().isNetworkAvailable()) {
				reader.gotoNextChapter();
			} else {
				reader.comicView
						.showToast(reader
								.getString(R.string.network_error_hint), 1);
				// Offline, the reader closes right after the hint instead of staying on the
				// dialog.
				reader.closeReader();
			}
		} else {
			Logger
					.error("ComicReader",
							"onCreateDialog onClick entered before run");
			if (NetworkManager.getInstance().isNetworkAvailable()) {
				LoginManager.login(reader.context, reader.nextChapterLoginCallback);
			} else {
				reader.comicView
						.showToast(reader
								.getString(R.string.network_error_hint), 1);
				reader.closeReader();
			}
		}
	}
}
