/*
 * Click handler for the shrink title area of LocalAdvertiseView; it logs the click and toggles
 * between the expanded and shrunk states.
 */
package com.obletec.bplusc.bookshelf;

import android.view.View;

import com.obletec.bplusc.util.Logger;

class ShrinkClickListener implements View.OnClickListener {

	final LocalAdvertiseView view;

	ShrinkClickListener(final LocalAdvertiseView view) {
		this.view = view;
	}

	@Override
	public void onClick(View v) {
		Logger.debug("ad_log", "[LocalAdvertiseView] initView() shrinkTitleLayout onClick");
		view.toggleExpand();
	}
}
