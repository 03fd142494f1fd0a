package com.neusoft.paragraph.text;

/**
 * A piece of plain text and where it starts in its chapter.
 */
public interface TextChunk {
	String getText();

	/**
	 * The chapter offset of the first character of getText().
	 */
	int getStart();
}
