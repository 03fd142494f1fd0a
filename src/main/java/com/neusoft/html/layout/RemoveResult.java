package com.neusoft.html.layout;

/**
 * What a move took off the page: the type (0 nothing, 1 removed content, 3 relayout needed) and
 * the range of chapter offsets removed.
 */
public class RemoveResult {
	public int mType;
	public int mStartCursor;
	/**
	 * One past the last removed offset: the start plus the removed content length.
	 */
	public int mEndCursor;

	public RemoveResult(int type, int startCursor, int endCursor) {
		mType = type;
		mStartCursor = startCursor;
		mEndCursor = endCursor;
	}
}
