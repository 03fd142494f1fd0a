package com.neusoft.html.view.region;

import android.graphics.RectF;

/**
 * A rectangle on the page, in view coordinates.
 */
public class Rectangle extends RectF {
	/**
	 * All edges start at 0.
	 */
	public Rectangle() {
	}

	public Rectangle(float left, float top, float right, float bottom) {
		super(left, top, right, bottom);
	}
}
