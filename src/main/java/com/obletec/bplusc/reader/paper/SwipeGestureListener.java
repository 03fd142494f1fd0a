/*
 * Turns drags into PageFlipListener calls on the owning view. Mostly vertical scrolls give
 * onVerticalScroll, and mostly horizontal flings give onSwipeLeft or onSwipeRight. Each needs
 * travel beyond swipeThreshold and more than 500 ms since the last accepted gesture, whose time is
 * then stored in lastFlipTime. Every callback returns false, and the view ignores the detector's
 * result anyway, so touches still reach the WebView.
 */
package com.obletec.bplusc.reader.paper;

import android.view.GestureDetector;
import android.view.MotionEvent;

import java.util.Date;

class SwipeGestureListener implements GestureDetector.OnGestureListener {

	final PaperScrollWebView	scrollView;

	SwipeGestureListener(PaperScrollWebView scrollView) {
		this.scrollView = scrollView;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		float prevY = e1.getY();
		float prevX = e1.getX();

		float currentY = e2.getY();
		float currentX = e2.getX();
		// dx is the vertical distance and dy the horizontal one, both measured from the first down
		// event, so dx > dy selects mostly vertical drags.
		float dx = Math.abs(prevY - currentY);
		float dy = Math.abs(prevX - currentX);

		if (dx > dy) {
			long current = (new Date()).getTime();
			// An upward drag gives true. For example, with threshold 22, start y 500 and current y
			// 470, 30 > 22, so onVerticalScroll(true) fires.
			if (prevY - currentY > this.scrollView.swipeThreshold) {
				// onScroll fires many times during one drag; the 500 ms gap stops a single drag
				// from triggering repeatedly.
				if (current - this.scrollView.lastFlipTime > 500) {
					this.scrollView.lastFlipTime = current;
					this.scrollView.listener.onVerticalScroll(true);
				}
			} else if (currentY - prevY > this.scrollView.swipeThreshold) {
				if (current - this.scrollView.lastFlipTime > 500) {
					this.scrollView.lastFlipTime = current;
					this.scrollView.listener.onVerticalScroll(false);
				}
			}
		}

		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		float prevY = e1.getY();
		float prevX = e1.getX();

		float currentY = e2.getY();
		float currentX = e2.getX();

		float dx = Math.abs(prevY - currentY);
		float dy = Math.abs(prevX - currentX);

		if (dy > dx) {
			// A fling with x decreasing gives onSwipeLeft; one with x increasing gives
			// onSwipeRight.
			if (prevX - currentX > this.scrollView.swipeThreshold) {
				long current = (new Date()).getTime();
				if (current - this.scrollView.lastFlipTime > 500) {
					this.scrollView.lastFlipTime = current;
					this.scrollView.listener.onSwipeLeft();
				}
			} else if (currentX - prevX > this.scrollView.swipeThreshold) {
				long current = (new Date()).getTime();
				if (current - this.scrollView.lastFlipTime > 500) {
					this.scrollView.lastFlipTime = current;
					this.scrollView.listener.onSwipeRight();
				}
			}
		}
		return false;
	}
}
