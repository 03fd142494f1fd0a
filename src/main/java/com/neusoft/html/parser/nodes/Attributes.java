package com.neusoft.html.parser.nodes;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The attributes of an element; keys are kept in lower case.
 */
public class Attributes {
	/**
	 * A linked map keeps attributes in the order they were put.
	 */
	private final Map mValues = new LinkedHashMap();

	/**
	 * Returns null for a key that is not set.
	 */
	public String get(String key) {
		// Lookup is by lower case, so get("SRC") finds "src"; putting a key again replaces its
		// value.
		return key == null ? null : (String) mValues.get(key.toLowerCase());
	}

	public void put(String key, String value) {
		mValues.put(key.toLowerCase(), value);
	}

	public int size() {
		return mValues.size();
	}
}
