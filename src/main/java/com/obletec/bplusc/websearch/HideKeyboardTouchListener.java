/*
 * Touch listener that hides the search box cursor and the soft keyboard on any touch of the view
 * it is attached to.
 */
package com.obletec.bplusc.websearch;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class HideKeyboardTouchListener implements View.OnTouchListener {
	
	final WebSearchActivity activity;
	
	HideKeyboardTouchListener( WebSearchActivity activity ) {

		this.activity = activity;
	}

	public boolean onTouch(View v, MotionEvent event) {
		
		activity.searchEdit.setCursorVisible(false);
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(activity.searchEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

		// Returns false so the touch still reaches the view's normal handling, such as scrolling
		// or clicks.
		return false;
	}
}
