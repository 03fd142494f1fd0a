/*
 * The stealBookCover appears on ACTION_DOWN and goes away on ACTION_UP or ACTION_CANCEL. The
 * listener never consumes the event, so the view's own handling continues.
 */
package com.obletec.bplusc.reader.ui.discovery;

import android.view.MotionEvent;
import android.view.View;

class PressToShowThirdListener implements View.OnTouchListener {
    final DiscoveryView owner;
    PressToShowThirdListener(DiscoveryView discoveryView) {
        owner = discoveryView;
    }

    @Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			owner.stealBookCover.setVisibility(View.VISIBLE);
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			owner.stealBookCover.setVisibility(View.GONE);
		} else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
			owner.stealBookCover.setVisibility(View.GONE);
		}
		return false;
	}
}
