package com.neusoft.html.view.region;

/**
 * An area of the page made of rectangles, with the soul that draws it and that a touch on it
 * reaches.
 */
public class TextRegion {
	/**
	 * Chooses the regions a lookup considers.
	 */
	public interface Filter {
		boolean accept(TextRegion region);
	}

	/** Regions that react to touches: notes and their icons. */
	public static final Filter SupportedRegionFilter = new Filter() {
		// Both note regions and their icon regions count.
		public boolean accept(TextRegion region) {
			return region.getSoul() instanceof BookDigestRegionSoul
					|| region.getSoul() instanceof FootNoteRegionSoul;
		}
	};

	/** Regions of notes. */
	public static final Filter BookNoteRegionFilter = new Filter() {
		public boolean accept(TextRegion region) {
			return region.getSoul() instanceof BookDigestRegionSoul;
		}
	};

	private final Soul mSoul;
	private final Rectangle[] mRects;

	public TextRegion(Soul soul, Rectangle[] rects) {
		mSoul = soul;
		mRects = rects;
	}

	public Soul getSoul() {
		return mSoul;
	}

	public Rectangle[] getRects() {
		return mRects;
	}

	/**
	 * radius widens each rectangle on all sides, so a touch near a thin line still hits: with
	 * radius 10, (5, 45) hits the rectangle (0, 0, 100, 40).
	 */
	public boolean hit(int x, int y, int radius) {
		if (mRects != null) {
			for (int i = 0; i < mRects.length; i++) {
				Rectangle r = mRects[i];
				// Edges count as inside; null rectangles are skipped.
				if (r != null && x >= r.left - radius && x <= r.right + radius
						&& y >= r.top - radius && y <= r.bottom + radius) {
					return true;
				}
			}
		}
		return false;
	}
}
