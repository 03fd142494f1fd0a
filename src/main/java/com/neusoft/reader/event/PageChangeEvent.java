package com.neusoft.reader.event;

import com.neusoft.html.layout.nodes.MebPageEntry;

/**
 * Tells that a page changed and must be drawn again.
 */
public class PageChangeEvent {
	/**
	 * The page as given; the constructor does not check it for null.
	 */
	private final MebPageEntry mPage;

	public PageChangeEvent(MebPageEntry page) {
		mPage = page;
	}

	public MebPageEntry getPage() {
		return mPage;
	}
}
