/*
 * Click handler for the expand area of LocalAdvertiseView; it logs the click and toggles between
 * the expanded and shrunk states.
 */
package com.obletec.bplusc.bookshelf;

import android.view.View;

import com.obletec.bplusc.util.Logger;

class ExpandClickListener implements View.OnClickListener {

	final LocalAdvertiseView view;

	ExpandClickListener(final LocalAdvertiseView view) {
		this.view = view;
	}

	@Override
	public void onClick(View v) {
		Logger.debug("ad_log", "[LocalAdvertiseView] initView() expandRelativeLayout onClick");
		view.toggleExpand();
	}
}
