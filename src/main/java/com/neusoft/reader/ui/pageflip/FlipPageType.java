package com.neusoft.reader.ui.pageflip;

/**
 * The page a flip goes to.
 */
public enum FlipPageType {
	/**
	 * Same names as PageType, but the two enums' values are separate types.
	 */
	PRE_PAGE, CUR_PAGE, NEXT_PAGE
}
