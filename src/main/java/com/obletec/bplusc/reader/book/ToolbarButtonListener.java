/*
 * Handles toolbar button clicks. The download, ticket, score and present buttons each log a
 * tracking event. If the network is up, each then passes that button's callback field on the
 * reader to LoginManager.login; if not, a network error toast is shown. The detail button opens
 * the chapter list's detail view when that list exists.
 */
package com.obletec.bplusc.reader.book;

import android.widget.Toast;

import com.obletec.bplusc.httpservice.network.NetworkManager;
import com.obletec.bplusc.login.LoginManager;
import com.obletec.bplusc.reader.ButtonClickListener;
import com.obletec.bplusc.reader.ReaderButton;
import com.zensario.client.R;

class ToolbarButtonListener implements ButtonClickListener {
	final BookReader reader;

	ToolbarButtonListener(BookReader r) {
		reader = r;
	}

	@Override
	public void onButtonClick(ReaderButton id) {
		// The popup is dismissed first for every button, including those that reach the default
		// case.
		reader.toolsBar.dismissPopup();
		switch (id) {
		case DOWNLOAD:
			reader.startTrackOnEvent("book_click_downIcon",
					"");
			// This is checked after the dismiss above; a popup that still shows is dismissed again
			// before the download login.
			if (reader.toolsBar.isPopupShowing()) {
				reader.toolsBar.dismissPopup();
			}
			if (NetworkManager.getInstance().isNetworkAvailable()) {
				// The download work is in reader.downloadLoginCallback, which is given to
				// LoginManager.login rather than called directly. The other buttons below use the
				// same pattern.
				LoginManager.login(reader, reader.downloadLoginCallback);
			} else {
				Toast.makeText(reader.appContext,
						reader.getString(R.string.network_error_hint),
						Toast.LENGTH_LONG).show();
			}
			break;

		case DETAILBUTTON:
			if (reader.chapterListView != null) {
				reader.chapterListView.showDetail();
			}
			break;

		case TICKETBUTTON:
			reader.startTrackOnEvent("book_more_submtVote",
					"");
			if (NetworkManager.getInstance().isNetworkAvailable()) {
				LoginManager.login(reader, reader.ticketLoginCallback);
			} else {
				Toast.makeText(reader.appContext,
						reader.getString(R.string.network_error_hint),
						Toast.LENGTH_LONG).show();
			}
			break;

		case SCOREBUTTON:
			reader.startTrackOnEvent("book_more_score", "");
			if (NetworkManager.getInstance().isNetworkAvailable()) {
				LoginManager.login(reader, reader.scoreLoginCallback);
			} else {
				Toast.makeText(reader.appContext,
						reader.getString(R.string.network_error_hint),
						Toast.LENGTH_LONG).show();
			}
			break;

		case PRESENTBUTTON:
			reader.startTrackOnEvent(
					"book_more_preseBook", "");
			if (NetworkManager.getInstance().isNetworkAvailable()) {
				LoginManager.login(reader, reader.presentBookLoginCallback);
			} else {
				Toast.makeText(reader.appContext,
						reader.getString(R.string.network_error_hint),
						Toast.LENGTH_LONG).show();
			}
			break;

		default:
			break;
		}
	}
}
