package com.neusoft.html.context;

import com.neusoft.html.elements.support.font.FontAttribute;

import java.util.HashMap;
import java.util.Map;

/**
 * A layer over a parent context: parameters set here hide the parent's, all others are read
 * from the parent.
 */
public class StyleAttributeLayoutContext implements LayoutContext {
	private final LayoutContext mParent;
	private final Map mParameters = new HashMap();

	/**
	 * A null parent makes this the root, and unset keys then read as null.
	 */
	public StyleAttributeLayoutContext(LayoutContext parent) {
		mParent = parent;
	}

	public FontAttribute getParameter(Parameter key) {
		FontAttribute value = (FontAttribute) mParameters.get(key);
		// A null stored here cannot hide the parent's value; it reads through like an unset key.
		if (value == null && mParent != null) {
			value = mParent.getParameter(key);
		}
		return value;
	}

	public LayoutContext setParameter(Parameter key, FontAttribute value) {
		mParameters.put(key, value);
		return this;
	}
}
