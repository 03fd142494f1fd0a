/*
 * Keys for the entries of a LayoutContext; in the TreeMap of LayoutContextImpl they sort in the
 * order declared here.
 */
package com.neusoft.html.context;

public enum Parameter {
	BODY_RELATIVE_MARGIN,
	TEXT_PAINT,
	BASE_FONT_SIZE,
	BASE_FONT_HEIGHT,
	BASE_LINE_RELATIVE_HEIGHT,
	LINE_RELATIVE_HEIGHT,
	FONT_RELATIVE_SIZE,
	FONT_COLOR,
	FONT_BACKGROUND_COLOR,
	FONT_FAMILY,
	FONT_STYLE,
	FONT_WEIGHT,
	FONT_DECORATION,
	LAYOUT_HEIGHT,
	LAYOUT_WIDTH,
	TEXT_RELATIVE_INDENT,
	TEXT_ALIGN,
	BASE_PARAGRAPH_MARGIN
}
