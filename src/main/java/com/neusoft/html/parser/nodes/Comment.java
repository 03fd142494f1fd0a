package com.neusoft.html.parser.nodes;

/**
 * A comment of the html source; it takes no part in layout.
 */
public class Comment extends Node {
	private final String data;

	public Comment(String data, String baseUri) {
		// A comment has no attributes; Node gives it an empty set.
		super(baseUri, null);
		this.data = data;
	}

	public String getData() {
		return data;
	}
}
