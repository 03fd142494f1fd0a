/*
 * Hides the soft keyboard for the page number box when that box loses focus; gaining focus does
 * nothing here.
 */
package com.obletec.bplusc.reader;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class PageJumpFocusListener implements View.OnFocusChangeListener {
	final PageJumpDialog dialog;
	PageJumpFocusListener (PageJumpDialog mDialog) {
		dialog = mDialog;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		InputMethodManager imm = (InputMethodManager)v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE); 
	    if (!hasFocus) {
	        // Uses the window token of the view that lost focus.
	        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
	    }
	}

}
