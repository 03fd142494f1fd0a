/*
 * Turns scroll gestures on ListeningBookActivity into volume or seek input, handling only touches
 * that begin in the middle band of the window.
 */
package com.obletec.bplusc.reader.listeningbook;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.obletec.bplusc.util.Logger;

class ScrollGestureListener extends GestureDetector.SimpleOnGestureListener {
	final ListeningBookActivity activity;

	ScrollGestureListener(ListeningBookActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onScroll(MotionEvent start, MotionEvent end,
			float distanceX, float distanceY) {
		if (start == null)
			return false;
		float xStart = start.getX();
		float yStart = start.getY();
		int x = (int) end.getRawX();
		int y = (int) end.getRawY();
		int width = activity.getWindowWidth();
		int height = activity.getWindowHeight();
		float offset;
		// only gestures in the middle band of the screen are handled
		if (yStart >= height * 2.5 / 10 && yStart < height * 8.5 / 10) {
			// In a 1000-pixel-high window the band runs from y 250 up to, but not including, 850.
			// A mostly vertical move changes volume unless the pager is being dragged: a start y
			// of 600 and a raw y of 400 give an offset of 0.2, positive for upward moves.
			if (Math.abs(distanceX) < Math.abs(distanceY)) {
				if (!activity.scrolling) {
					Logger.error("qxc", "y ================= " + y);
					 offset = (yStart - y) / (float) height;
					activity.adjustVolumeByGesture(offset);
				}
			} else {
				// A horizontal move yields a positive offset when the finger moves left.
				offset = (xStart - x) / (float) width;
				activity.onGestureStart(offset);
			}
		}
		return super.onScroll(start, end, distanceX, distanceY);

	}
}
