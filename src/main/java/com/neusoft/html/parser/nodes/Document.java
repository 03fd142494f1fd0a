package com.neusoft.html.parser.nodes;

import com.neusoft.html.parser.tree.Tag;

/**
 * The root of a parsed html tree; its first child element is the html element.
 */
public class Document extends Element {
	public Document(String baseUri) {
		// "#root" is a block tag, so the root counts as a block.
		super(Tag.valueOf("#root"), baseUri);
	}
}
