package com.neusoft.html.parser.nodes;

import java.util.ArrayList;
import java.util.List;

/**
 * A node of the parsed html tree: it knows its parent and holds its children in document order.
 */
public abstract class Node {
	public Node parentNode;
	/**
	 * childNodes() returns this very list, so changes to it change the tree.
	 */
	public List childNodes = new ArrayList();
	protected String baseUri;
	protected Attributes attributes;

	protected Node(String baseUri, Attributes attributes) {
		this.baseUri = baseUri;
		// Never null, so attr() can always look up.
		this.attributes = attributes != null ? attributes : new Attributes();
	}

	public Node parent() {
		return parentNode;
	}

	public List childNodes() {
		return childNodes;
	}

	public String attr(String key) {
		return attributes.get(key);
	}

	public Attributes attributes() {
		return attributes;
	}

	public void appendChild(Node child) {
		// The parent link is set together with the add, so parent() follows the tree.
		child.parentNode = this;
		childNodes.add(child);
	}

	public void clear() {
		if (childNodes != null) {
			childNodes.clear();
		}
		parentNode = null;
	}
}
