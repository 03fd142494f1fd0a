/*
 * Touch listener on the result page that hides the soft keyboard for the focused view and lets the
 * touch carry on.
 */
package com.obletec.bplusc.websearch;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class ResultPageTouchListener implements View.OnTouchListener {
	
	final WebSearchResultPage resultPage;
	
	ResultPageTouchListener( WebSearchResultPage resultPage ) {
		
		this.resultPage = resultPage;
	}
	
	public boolean onTouch(View v, MotionEvent event) 
	{
		InputMethodManager imm = (InputMethodManager) resultPage.getSystemService(Context.INPUT_METHOD_SERVICE);
		
		if (imm != null)
		{
			try 
			{
				// When nothing has focus, getCurrentFocus returns null; the exception this causes
				// is caught and printed, so the touch still proceeds.
				imm.hideSoftInputFromWindow(resultPage.getCurrentFocus().getWindowToken(),
												InputMethodManager.HIDE_NOT_ALWAYS);
			} 
			catch (Exception e) 
			{
				e.printStackTrace();
			}
		}
		
		return false;
	}
}
