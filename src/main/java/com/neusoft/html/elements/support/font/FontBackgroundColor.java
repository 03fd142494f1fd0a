package com.neusoft.html.elements.support.font;

/**
 * The background colour behind the text.
 */
public class FontBackgroundColor extends FontAttribute {
	public FontBackgroundColor(int value) {
		super(Integer.valueOf(value));
	}
}
