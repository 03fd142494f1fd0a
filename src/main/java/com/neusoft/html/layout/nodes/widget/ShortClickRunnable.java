package com.neusoft.html.layout.nodes.widget;

/**
 * Runs a tap on a widget once no second tap came.
 */
class ShortClickRunnable implements Runnable {
	private final CNView mView;

	ShortClickRunnable(CNView view) {
		mView = view;
	}

	public void run() {
		// Cleared first, so the view sees no tap pending while it handles this one.
		mView.mPendingShortClickRunnable = null;
		mView.onFingerSingleTap(mView.mPressedX, mView.mPressedY);
	}
}
