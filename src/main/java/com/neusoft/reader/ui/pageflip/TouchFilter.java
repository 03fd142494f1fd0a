package com.neusoft.reader.ui.pageflip;

import android.view.MotionEvent;
import android.view.View;

/**
 * Decides which of the reader's views takes a touch.
 */
public interface TouchFilter {
	/**
	 * Asked once for each view and event.
	 */
	boolean canHandleTouch(View view, MotionEvent event);
}
