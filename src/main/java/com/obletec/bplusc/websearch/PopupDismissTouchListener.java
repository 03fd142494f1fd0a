/*
 * Touch interceptor for the choice popup: a touch outside it dismisses the popup and clears the
 * owner's reference, so the next tap builds a new one.
 */
package com.obletec.bplusc.websearch;

import android.view.MotionEvent;
import android.view.View;

class PopupDismissTouchListener implements View.OnTouchListener {
	final WebSearchResultTitle owner;
	PopupDismissTouchListener(WebSearchResultTitle title){
		this.owner = title;
	}
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		
		if(event.getAction() == MotionEvent.ACTION_OUTSIDE){
			owner.suggestionPopup.dismiss();
			owner.suggestionPopup = null;
		}
		// Returning false leaves the event to normal popup handling.
		return false;
	}

}
