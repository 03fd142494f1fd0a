package com.neusoft.html.context;

/**
 * Line styles of a border side.
 */
public enum BorderStyle {
	/**
	 * Names must stay the css keywords upper-cased, because parseSide finds them with valueOf.
	 */
	NONE, SOLID, DASHED, DOTTED, DOUBLE
}
