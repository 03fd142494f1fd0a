package com.neusoft.html.elements.support;

import com.neusoft.html.layout.LayoutableNode;
import com.neusoft.html.parser.nodes.Node;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Lists the children of a node that take part in layout.
 */
public class ElementListSupport {
	/**
	 * Returns a new list in child order on each call; children that are not LayoutableNode are
	 * skipped.
	 */
	public static List a(Node node) {
		List result = new ArrayList();
		for (Iterator it = node.childNodes.iterator(); it.hasNext();) {
			Object child = it.next();
			if (child instanceof LayoutableNode) {
				result.add(child);
			}
		}
		return result;
	}
}
