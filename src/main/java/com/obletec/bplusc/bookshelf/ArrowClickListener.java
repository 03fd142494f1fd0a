package com.obletec.bplusc.bookshelf;

import android.view.View;

import com.obletec.bplusc.util.Logger;

/**
 * Expand / Shrink the full view
 *
 */
class ArrowClickListener implements View.OnClickListener {

	final LocalAdvertiseView view;
	
	/**
	 * Holds the view so that a click can read and change its expand state directly.
	 */
	ArrowClickListener(final LocalAdvertiseView view) {
		this.view = view;
	}

	@Override
	public void onClick(View v) {
		Logger.debug("ad_log", "[LocalAdvertiseView] initView() arrowhead.onClick isExpandView = " + view.isExpandView);
		// Collapses when expanded; otherwise expands only if there is valid data and no load is
		// still running.
		if (view.isExpandView) {
			view.collapseView();
		} else {
			Logger.debug("ad_log", "[LocalAdvertiseView] initView() arrowhead.onClick isActivity = " 
					 + view.isActivity + " , isBitmapOk = " + view.isBitmapOk);
			if (view.hasValidData() && !view.isLoading()) {
				view.expandView();
			}
		}
	}
}
