package com.neusoft.reader.ui.pageflip;

/**
 * How a page flip is animated.
 */
public enum AnimationType {
	/** The page changes at once. */
	ANIM_NONE,
	/** The turning page slides over the one below. */
	ANIM_SLIDE,
	/** Both pages move side by side. */
	ANIM_TRANSLAT,
	/** The page curls like paper. */
	ANIM_SIMULATE
}
