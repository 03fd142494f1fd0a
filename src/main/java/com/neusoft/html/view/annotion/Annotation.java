package com.neusoft.html.view.annotion;

/**
 * Something attached to a range [fromIndex, toIndex) of chapter offsets.
 */
public class Annotation {
	protected int mFrom;
	protected int mTo;

	/**
	 * from is inclusive and to exclusive; from equal to to gives an empty range.
	 */
	public Annotation(int from, int to) {
		mFrom = from;
		mTo = to;
	}

	public int fromIndex() {
		return mFrom;
	}

	public int toIndex() {
		return mTo;
	}
}
