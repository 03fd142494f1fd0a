package com.neusoft.html;

import android.graphics.PointF;

/**
 * Told how a text selection on the page goes.
 */
public interface SelectStatusNotify {
	/** The selection now runs from the head to the tail point; the sizes are the line heights there. */
	void onSelectionChanged(PointF headPos, float headSize, PointF tailPos, float tailSize);

	void onSelectionStart();

	void onSelectionEnd();

	void onInvalidate();

	/**
	 * Sent right after onSelectionEnd when the finger lifts during a selection.
	 */
	void onRelease();
}
