package com.neusoft.reader.ui.pageflip;

import android.view.MotionEvent;
import android.view.View;

/**
 * Watches a page view: it decides which touches the view takes as page flips, and is told when a
 * flip starts and ends. Each method has a default, so a listener overrides what it needs.
 */
public interface PageFlipListener {
	/**
	 * Whether the view handles the touch; false passes it to the plain view handling.
	 */
	default boolean shouldHandleTouch(View view, MotionEvent event) {
		// Default true: every touch goes to flip handling unless a listener refuses it.
		return true;
	}

	/**
	 * A flip toward the page type starts; false refuses it.
	 */
	default boolean onFlipStart(PageType type, FlipInfo info) {
		// Default true, so with no override every flip goes ahead.
		return true;
	}

	/**
	 * The flip ended: completed, or the page went back.
	 */
	default void onFlipEnd(PageType type, boolean completed, FlipInfo info) {
	}
}
