package com.neusoft.html.parser.nodes;

import com.neusoft.html.parser.select.Elements;
import com.neusoft.html.parser.tree.Tag;

import java.util.Iterator;

/**
 * An element of the html tree with its tag and attributes.
 */
public class Element extends Node {
	protected Tag tag;

	public Element(Tag tag, String baseUri) {
		this(tag, baseUri, new Attributes());
	}

	public Element(Tag tag, String baseUri, Attributes attributes) {
		super(baseUri, attributes);
		this.tag = tag;
	}

	public Tag tag() {
		return tag;
	}

	public String tagName() {
		// A missing tag gives an empty name, which no tag search matches.
		return tag != null ? tag.getName() : "";
	}

	public boolean isBlock() {
		return tag != null && tag.isBlock();
	}

	/**
	 * The child elements, without text and comment nodes.
	 */
	public Elements children() {
		// A new list each call; changing it does not change the tree.
		Elements result = new Elements();
		for (Iterator it = childNodes.iterator(); it.hasNext();) {
			Object node = it.next();
			if (node instanceof Element) {
				result.add(node);
			}
		}
		return result;
	}

	/**
	 * Descendant elements with the given tag name, in document order.
	 */
	public Elements getElementsByTag(String name) {
		Elements result = new Elements();
		// Tag names are stored in lower case, so the search name is lowered once here. The element
		// itself is never a match, only its descendants.
		collect(this, name.toLowerCase(), result);
		return result;
	}

	private static void collect(Node node, String name, Elements result) {
		for (Iterator it = node.childNodes.iterator(); it.hasNext();) {
			Node child = (Node) it.next();
			if (child instanceof Element) {
				if (name.equals(((Element) child).tagName())) {
					result.add(child);
				}
				// Matches are searched inside too, so a nested match follows its parent in
				// document order.
				collect(child, name, result);
			}
		}
	}

	/**
	 * The text of all descendant text nodes.
	 */
	public String text() {
		StringBuilder sb = new StringBuilder();
		appendText(this, sb);
		return sb.toString();
	}

	static void appendText(Node node, StringBuilder sb) {
		for (Iterator it = node.childNodes.iterator(); it.hasNext();) {
			Node child = (Node) it.next();
			// Texts are joined with no separator; comments have no children, so they add nothing.
			if (child instanceof TextNode) {
				sb.append(((TextNode) child).text());
			} else {
				appendText(child, sb);
			}
		}
	}
}
