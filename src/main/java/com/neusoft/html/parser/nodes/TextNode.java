package com.neusoft.html.parser.nodes;

/**
 * A run of text in the html tree.
 */
public class TextNode extends Node {
	protected String text;

	public TextNode(String text, String baseUri) {
		// A text node has no attributes of its own.
		super(baseUri, null);
		this.text = text;
	}

	public String text() {
		return text;
	}
}
