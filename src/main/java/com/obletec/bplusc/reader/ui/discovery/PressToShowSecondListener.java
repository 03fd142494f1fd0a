/*
 * While the view is held, the bookListCover is shown; releasing or cancelling the touch hides it.
 * Returning false leaves the event to the view itself.
 */
package com.obletec.bplusc.reader.ui.discovery;

import android.view.MotionEvent;
import android.view.View;

class PressToShowSecondListener implements View.OnTouchListener {
    final DiscoveryView owner;
    PressToShowSecondListener(DiscoveryView discoveryView) {
		super();
        owner = discoveryView;
    }

    @Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			owner.bookListCover.setVisibility(View.VISIBLE);
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			owner.bookListCover.setVisibility(View.GONE);
		} else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
			owner.bookListCover.setVisibility(View.GONE);
		}
		return false;
	}
}
