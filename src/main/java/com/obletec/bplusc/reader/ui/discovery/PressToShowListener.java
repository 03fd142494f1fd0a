/*
 * Shows the bookFriendStateCover while the view is pressed, and hides it when the press ends or is
 * cancelled. It returns false, so the view's own touch and click handling still run.
 */
package com.obletec.bplusc.reader.ui.discovery;

import android.view.MotionEvent;
import android.view.View;

class PressToShowListener implements View.OnTouchListener {
	final DiscoveryView owner;
	PressToShowListener(DiscoveryView discoveryView) {
		super();
        owner = discoveryView;
    }

    @Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			owner.bookFriendStateCover.setVisibility(View.VISIBLE);
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			owner.bookFriendStateCover.setVisibility(View.GONE);
		} else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
			owner.bookFriendStateCover.setVisibility(View.GONE);
		}
		return false;
	}
}
