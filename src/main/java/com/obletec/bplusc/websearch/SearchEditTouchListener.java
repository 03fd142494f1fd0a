/*
 * Touch listener for the suggestion list that hides the search box cursor and the soft keyboard on
 * every touch of the list.
 */
package com.obletec.bplusc.websearch;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class SearchEditTouchListener implements View.OnTouchListener {
	 final WebSearchResultTitle owner;
	SearchEditTouchListener(WebSearchResultTitle title) {
		this.owner = title;
	}
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		owner.searchEdit.setCursorVisible(false);
		((InputMethodManager)this.owner.context.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(this.owner.searchEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		// Returning false lets the list still scroll and deliver item clicks.
		return false;
	}

}
