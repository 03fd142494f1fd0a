package com.neusoft.html.elements.support.attributes;

/**
 * Alignment of a line or an image: NORMAL is justified text.
 */
public enum PositionType {
	/**
	 * BLOCK_LEFT and BLOCK_RIGHT float images. LEFT and RIGHT align lines, and CENTER aligns lines
	 * or images.
	 */
	NORMAL, LEFT, RIGHT, CENTER, BLOCK_LEFT, BLOCK_RIGHT
}
