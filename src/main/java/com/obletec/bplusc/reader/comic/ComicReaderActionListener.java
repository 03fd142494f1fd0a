/*
 * Routes reader toolbar buttons to actions on the owning ComicReaderView. onButtonClick only opens
 * the progress indicator bar. onButtonAction first dismisses every tools popup and then does one
 * of five things: opens the book's web page, starts login for a download, shows the info dialog,
 * shows the MoreView, or closes the activity. The actions that need a network show a long network
 * error toast instead when offline.
 */
package com.obletec.bplusc.reader.comic;


import com.obletec.bplusc.httpservice.network.NetworkManager;
import android.content.Intent;
import android.widget.Toast;

import com.obletec.bplusc.login.LoginManager;
import com.obletec.bplusc.reader.MoreView;
import com.obletec.bplusc.reader.ReaderActionListener;
import com.obletec.bplusc.reader.ReaderButton;
import com.obletec.bplusc.web.CommonWebPage;
import com.zensario.client.R;

class ComicReaderActionListener implements ReaderActionListener {
	final ComicReaderView reader;

	ComicReaderActionListener(ComicReaderView readerView) {
		this.reader = readerView;
	}

	@Override
	public void onButtonClick(ReaderButton buttonId) {
		switch (buttonId) {
		case PROGRESSBUTTON:
			this.reader.toolsBar.showView(this.reader.indicatorBar, buttonId);
			break;
		default:
			break;
		}
	}

	@Override
	public void onToggle(boolean toggleOn) {
	}

	@Override
	public void onStateChanged(boolean toggleOn, int position) {
	}

	@Override
	public void onButtonAction(ReaderButton buttonId, boolean doAction) {
		this.reader.toolsBar.dismissAll();
		switch (buttonId) {
		case ABSTRACTPAGE:
			if (NetworkManager.getInstance().isNetworkAvailable()) {
				// The page is built from the bookId in chapterParams and opened in CommonWebPage,
				// and the reader activity finishes after launching it.
				Intent intent = new Intent(this.reader.context,
						CommonWebPage.class);
				intent.putExtra(
						"URL",
						"http://wap.reader.example/cbc/l/v.jsp?vt=3&bid="
								+ this.reader.chapterParams.getBookId());
				intent.putExtra("right_icon",
						CommonWebPage.TOP_TITLE_ID_BOOKSTORE);
				this.reader.context.startActivity(intent);
				this.reader.activity.finish();
				return;
			}
			Toast.makeText(this.reader.context,
					this.reader.context.getString(R.string.network_error_hint), 1).show();
			break;
		case DOWNLOAD:
			if (NetworkManager.getInstance().isNetworkAvailable()) {
				// Login receives the reader's dialogTask for the download path.
				LoginManager.login(this.reader.context, this.reader.dialogTask);
				return;
			}
			Toast.makeText(this.reader.context,
					this.reader.context.getString(R.string.network_error_hint), 1).show();
			break;
		case SHAREBUTTON:
			if (NetworkManager.getInstance().isNetworkAvailable()) {
				this.reader.toolsBar.dismissAll();
				this.reader.showInfoDialog();
				return;
			}
			Toast.makeText(this.reader.context,
					this.reader.context.getString(R.string.network_error_hint), 1).show();
			break;
		case MOREBUTTON:
			// MoreView is built once and reused, with its left and right click listeners taken
			// from the reader.
			if (this.reader.moreView == null) {
				this.reader.moreView = new MoreView(this.reader.context);
				this.reader.moreView.setLeftClickListener(this.reader.leftClickListener);
				this.reader.moreView.setRightClickListener(this.reader.rightClickListener);
			}
			this.reader.toolsBar.showView(this.reader.moreView, buttonId);
			break;
		case LEAVEREADERPAGE:
			this.reader.activity.finish();
			return;
		default:
			break;
		}
	}

}
