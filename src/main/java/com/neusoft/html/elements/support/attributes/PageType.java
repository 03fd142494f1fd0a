package com.neusoft.html.elements.support.attributes;

/**
 * A normal page, or a page filled by one image.
 */
public enum PageType {
	NORMAL, IMGPAGE
}
