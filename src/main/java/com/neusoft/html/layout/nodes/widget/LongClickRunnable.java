package com.neusoft.html.layout.nodes.widget;

/**
 * Runs when a press on a widget has lasted long enough.
 */
class LongClickRunnable implements Runnable {
	private final CNView mView;

	LongClickRunnable(CNView view) {
		mView = view;
	}

	public void run() {
		// The press counts as used only when the long click was handled.
		if (mView.performLongClick()) {
			mView.mLongClickPerformed = true;
		}
	}
}
