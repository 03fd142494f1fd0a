package com.neusoft.html.view.region;

import android.graphics.Canvas;

/**
 * What a text region shows and stands for.
 */
public interface Soul {
	/**
	 * Draws what the region shows onto the given canvas.
	 */
	void draw(Canvas canvas);
}
