package com.neusoft.html.parser.tree;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * An html tag name and whether it is a block tag and whether it has no content.
 */
public class Tag {
	/**
	 * "#root" is here so the document root is a block.
	 */
	private static final Set BLOCK_TAGS = new HashSet(Arrays.asList(new String[] {
			"html", "head", "body", "p", "div", "h1", "h2", "h3", "h4", "h5", "h6", "ul",
			"ol", "li", "dl", "dt", "dd", "table", "tr", "td", "th", "blockquote", "pre",
			"section", "article", "header", "footer", "center", "hr", "title", "#root" }));
	private static final Set EMPTY_TAGS = new HashSet(Arrays.asList(new String[] {
			"img", "br", "hr", "meta", "link", "input", "col", "area", "base", "param" }));
	/**
	 * Shared by all callers, which is why valueOf is synchronized.
	 */
	private static final Map TAGS = new HashMap();

	private final String mName;

	private Tag(String name) {
		mName = name;
	}

	/**
	 * The shared tag for the name, which is taken in lower case.
	 */
	public static synchronized Tag valueOf(String name) {
		// Trim and lower case make "P " and "p" the same shared Tag instance.
		String key = name.trim().toLowerCase();
		Tag tag = (Tag) TAGS.get(key);
		if (tag == null) {
			tag = new Tag(key);
			TAGS.put(key, tag);
		}
		return tag;
	}

	public String getName() {
		return mName;
	}

	public boolean isBlock() {
		return BLOCK_TAGS.contains(mName);
	}

	/**
	 * The parser never pushes an empty tag as open, so it never gets children.
	 */
	public boolean isEmpty() {
		return EMPTY_TAGS.contains(mName);
	}
}
