package com.neusoft.html.elements.support.font;

import com.neusoft.html.elements.support.attributes.PositionType;

/**
 * The horizontal alignment of the lines of a block.
 */
public class FontAlign extends FontAttribute {
	public FontAlign(PositionType value) {
		super(value);
	}
}
