package com.neusoft.html.view.annotion;

import com.neusoft.html.elements.support.graphic.BackgroundColorObject;
import com.neusoft.html.elements.support.graphic.GraphicsObject;

/**
 * A background colour behind a range of text.
 */
public class BackgroundColorAnnotation extends SpanAnnotation {
	private final int mColor;

	public BackgroundColorAnnotation(int from, int to, int color) {
		super(from, to);
		mColor = color;
	}

	/**
	 * Called once per line run of the range, so a range over two lines gives two boxes.
	 */
	protected GraphicsObject createGraphicObject(float left, float top, float right, float bottom) {
		return new BackgroundColorObject(left, top, right, bottom, mColor);
	}
}
