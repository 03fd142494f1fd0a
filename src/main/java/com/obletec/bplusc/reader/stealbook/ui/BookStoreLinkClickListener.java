/*
 * When tapped, opens the shelf owner's space URL in the shared web page screen. The extras carry
 * the URL from the activity's shelfData and the bookstore title id.
 */
package com.obletec.bplusc.reader.stealbook.ui;

import android.content.Intent;
import android.view.View;

import com.obletec.bplusc.web.CommonWebPage;

class BookStoreLinkClickListener implements View.OnClickListener {
	final OthersBookShelfActivity activity;

	BookStoreLinkClickListener(OthersBookShelfActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		Intent intent = new Intent(view.getContext(),
				CommonWebPage.class);
		// shelfData is read at click time, so it must be loaded before the link is tapped.
		intent.putExtra("URL", this.activity.shelfData.enterSpaceUrl);
		intent.putExtra("right_icon",
				CommonWebPage.TOP_TITLE_ID_BOOKSTORE);
		view.getContext().startActivity(intent);
	}
}
