package com.neusoft.reader.selection;

/**
 * A selected range of a chapter: its offsets and its text.
 */
public class SelectedContent {
	private final int mStartOffset;
	private final int mEndOffset;
	private final String mText;

	/**
	 * Offsets are stored as given; nothing orders them or checks them against the text.
	 */
	public SelectedContent(int startOffset, int endOffset, String text) {
		mStartOffset = startOffset;
		mEndOffset = endOffset;
		mText = text;
	}

	public int getStartOffset() {
		return mStartOffset;
	}

	public int getEndOffset() {
		return mEndOffset;
	}

	/**
	 * Returns the same stored string as getText.
	 */
	public String getSelectedText() {
		return mText;
	}

	public String getText() {
		return mText;
	}
}
