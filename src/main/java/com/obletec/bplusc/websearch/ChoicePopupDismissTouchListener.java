/*
 * Touch listener that closes the activity's popup window when a touch lands outside it, then
 * clears the activity's reference to that popup.
 */
package com.obletec.bplusc.websearch;

import android.view.MotionEvent;
import android.view.View;

class ChoicePopupDismissTouchListener implements View.OnTouchListener {
	
	final WebSearchActivity activity;

	ChoicePopupDismissTouchListener( WebSearchActivity activity ) {
		
		this.activity = activity;
	}
	
	public boolean onTouch(View v, MotionEvent event) {
		
		if (event.getAction() == MotionEvent.ACTION_OUTSIDE)
		{       
			activity.popupWindow.dismiss();
			activity.popupWindow = null;
		}
		
		// Returning false leaves the touch unconsumed, so other handling still runs.
		return false;
	}
}
