package com.neusoft.html.elements.support.graphic;

import android.graphics.Canvas;

/**
 * Something a laid-out node draws; paint gets the owner's position.
 */
public interface GraphicsObject {
	void paint(float deltaX, float deltaY, Canvas canvas);

	void clear();

	/** The character this object stands for in page text, 0 for none. */
	char fakeFont();
}
