package com.neusoft.content.model;

import com.neusoft.paragraph.text.TextChunk;

/**
 * A piece of a chapter's text read from its file: the text, where it starts and how long it is
 * in the file.
 */
public interface Content extends TextChunk {
	/**
	 * The length this piece covers in its file, counted from where it starts.
	 */
	int getLength();
}
