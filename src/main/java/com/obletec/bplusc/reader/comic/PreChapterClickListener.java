package com.obletec.bplusc.reader.comic;

import android.view.View;

import com.obletec.bplusc.httpservice.network.NetworkManager;
import com.obletec.bplusc.login.LoginManager;
import com.obletec.bplusc.util.Logger;
import com.zensario.client.R;

class PreChapterClickListener implements View.OnClickListener {
	final ComicReader reader;

	PreChapterClickListener(ComicReader reader) {
		this.reader = reader;
	}

	@Override
	public void onClick(View view) {

		reader.startTrackOnEvent("comi_endDia_preChap", "");
		// Flag "0" lets the reader go straight to the previous chapter. Any other value logs in
		// first and continues in prevChapterLoginCallback. A null flag throws here.
		if (reader.chapterInfo.getPrevFeeFlag().equals("0")) {
			Logger.debug("ComicReader",
					"onCreateDialog onClick entered");
			if (NetworkManager.getInstance().isNetworkAvailable()) {
				reader.gotoPrevChapter();

			} else {
				reader.comicView
						.showToast(reader
								.getString(R.string.network_error_hint), 1);
				reader.closeReader();
			}
		} else {
			if (NetworkManager.getInstance().isNetworkAvailable()) {
				LoginManager.login(reader.context, reader.prevChapterLoginCallback);
			} else {
				reader.comicView
						.showToast(reader
								.getString(R.string.network_error_hint), 1);
				reader.closeReader();
			}
		}
	}
}
