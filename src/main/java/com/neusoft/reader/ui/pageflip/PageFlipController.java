package com.neusoft.reader.ui.pageflip;

/**
 * Keeps the page frames in step with the flips: a flip that does not complete is rolled back by
 * shifting the frame sides back.
 */
public class PageFlipController {
	private static PageFlipController sInstance;

	/**
	 * Made once on first use; synchronized so two threads never build two controllers.
	 */
	public static synchronized PageFlipController getInstance() {
		if (sInstance == null) {
			sInstance = new PageFlipController();
		}
		return sInstance;
	}

	/**
	 * Undoes the side shift of a flip forward (true) or back (false).
	 */
	public void rollback(boolean forward) {
		// The controller keeps no state; the shift is done on the shared PageSource.
		PageSource.getInstance().shiftSides(forward);
	}
}
