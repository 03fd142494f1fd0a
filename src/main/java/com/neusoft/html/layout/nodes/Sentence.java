package com.neusoft.html.layout.nodes;

/**
 * A sentence of the page text: it starts at startIndex, its closing mark starts at tagIndex, and
 * it ends at endIndex; contentCount is its length and isSentenceEnd tells whether it is complete.
 */
public class Sentence implements Cloneable {
	public int startIndex;
	public int tagIndex;
	public int endIndex;
	public int contentCount;
	public boolean isSentenceEnd;
	public String content;

	public Sentence(int startIndex, int tagIndex, int endIndex, boolean isSentenceEnd, String content) {
		this.startIndex = startIndex;
		this.tagIndex = tagIndex;
		this.endIndex = endIndex;
		// Example: start 10 and end 25 give 15. It is not recomputed if the indexes change later.
		this.contentCount = endIndex - startIndex;
		this.isSentenceEnd = isSentenceEnd;
		this.content = content;
	}

	public Sentence clone() {
		// The content string is shared, not copied.
		return new Sentence(startIndex, tagIndex, endIndex, isSentenceEnd, content);
	}
}
