package com.neusoft.reader.ui.pageflip;

/**
 * The page a flip goes to.
 */
public enum PageType {
	/**
	 * PageFlipListener takes this enum, not FlipPageType.
	 */
	PRE_PAGE, CUR_PAGE, NEXT_PAGE
}
