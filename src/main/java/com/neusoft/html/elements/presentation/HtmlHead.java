package com.neusoft.html.elements.presentation;

import com.neusoft.html.elements.AbsHtmlElement;
import com.neusoft.html.parser.nodes.Attributes;
import com.neusoft.html.parser.tree.Tag;

/**
 * The head element; nothing in it is laid out.
 */
public class HtmlHead extends AbsHtmlElement {
	/**
	 * HtmlElementFactory compares tag names to this with equals, case included.
	 */
	public static final String ELEMENT = "head";

	public HtmlHead(Tag tag, String baseUri, Attributes attributes) {
		super(tag, baseUri, attributes);
	}
}
