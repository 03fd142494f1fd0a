package com.neusoft.html.elements.support.font;

import com.neusoft.html.context.Parameter;

/**
 * A float parameter such as a size or a relative factor, with the key it belongs to.
 */
public class CommonFloatAttribute extends FontAttribute {
	private final Parameter mKey;

	public CommonFloatAttribute(Parameter key, float value) {
		super(Float.valueOf(value));
		mKey = key;
	}

	public Parameter getKey() {
		return mKey;
	}

	public float getFloatValue() {
		// Throws ClassCastException if setValue was given something other than a Number.
		return ((Number) mValue).floatValue();
	}

	/**
	 * Numbers are kept as Float so callers can cast getValue() to Float.
	 */
	public void setValue(Object value) {
		// An Integer becomes a Float; values that are not numbers are stored unchanged.
		super.setValue(value instanceof Number ? Float.valueOf(((Number) value).floatValue()) : value);
	}
}
