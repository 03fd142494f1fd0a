package com.neusoft.html.elements.support.font;

/**
 * The colour of the text.
 */
public class FontColor extends FontAttribute {
	public FontColor(int value) {
		super(Integer.valueOf(value));
	}
}
