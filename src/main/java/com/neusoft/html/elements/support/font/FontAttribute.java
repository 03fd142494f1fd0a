package com.neusoft.html.elements.support.font;

/**
 * One layout parameter value. Values are changed in place, so every context sharing the
 * attribute sees the change.
 */
public class FontAttribute {
	protected Object mValue;

	public FontAttribute(Object value) {
		mValue = value;
	}

	public Object getValue() {
		return mValue;
	}

	public void setValue(Object value) {
		mValue = value;
	}
}
