package com.neusoft.reader.page;

import android.view.MotionEvent;

/**
 * A page that takes touches itself.
 */
public interface InteractivePage {
	/**
	 * The event comes as delivered; the page reads its action itself.
	 */
	boolean onTouchEvent(MotionEvent event);

	boolean onLongPress(MotionEvent event);
}
