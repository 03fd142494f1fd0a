package com.neusoft.html.parser.select;

import com.neusoft.html.parser.nodes.Element;

import java.util.ArrayList;

/**
 * A list of elements.
 */
public class Elements extends ArrayList {
	public Element first() {
		// An empty list gives null, not an exception.
		return isEmpty() ? null : (Element) get(0);
	}

	public Element last() {
		return isEmpty() ? null : (Element) get(size() - 1);
	}

	/**
	 * The text of all elements, joined by a space.
	 */
	public String text() {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < size(); i++) {
			// A space goes only between elements: texts "a" and "b" give "a b".
			if (sb.length() > 0) {
				sb.append(' ');
			}
			sb.append(((Element) get(i)).text());
		}
		return sb.toString();
	}
}
