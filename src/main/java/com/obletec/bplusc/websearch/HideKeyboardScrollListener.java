/*
 * Scroll listener that hides the search box cursor and the soft keyboard whenever the list's
 * scroll state changes. Plain scroll position updates are ignored.
 */
package com.obletec.bplusc.websearch;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;

class HideKeyboardScrollListener implements AbsListView.OnScrollListener {
	
	final WebSearchActivity activity;
	
	HideKeyboardScrollListener( WebSearchActivity activity ) {

		this.activity = activity;
	}

	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		
	}

	public void onScrollStateChanged(AbsListView view, int scrollState) {

		// This runs on every state change, including the change into touch scrolling, so the
		// keyboard goes away as soon as a scroll begins.
		activity.searchEdit.setCursorVisible(false);
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(activity.searchEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}
}
