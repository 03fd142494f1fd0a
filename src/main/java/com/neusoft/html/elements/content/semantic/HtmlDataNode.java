package com.neusoft.html.elements.content.semantic;

import com.neusoft.html.parser.nodes.Node;

/**
 * The content of a script or style element; it is kept but never laid out.
 */
public class HtmlDataNode extends Node {
	private final String mData;

	public HtmlDataNode(String data, String baseUri) {
		super(baseUri, null);
		mData = data;
	}

	public String getData() {
		return mData;
	}
}
