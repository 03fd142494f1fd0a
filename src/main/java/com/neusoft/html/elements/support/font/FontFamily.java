package com.neusoft.html.elements.support.font;

/**
 * The font family name of the text.
 */
public class FontFamily extends FontAttribute {
	public FontFamily(String value) {
		super(value);
	}
}
