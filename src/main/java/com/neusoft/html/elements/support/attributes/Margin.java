package com.neusoft.html.elements.support.attributes;

/**
 * Margins of a block; isSystemSetting marks the paragraph spacing the engine adds itself.
 */
public class Margin {
	public float left;
	public float top;
	public float right;
	public float bottom;
	public boolean isSystemSetting;

	public Margin(boolean isSystemSetting) {
		this.isSystemSetting = isSystemSetting;
	}

	/**
	 * Leaves isSystemSetting false. The argument order is left, right, top, bottom, unlike setUp;
	 * the other constructor leaves all sides 0.
	 */
	public Margin(float left, float right, float top, float bottom) {
		setUp(left, top, right, bottom);
	}

	public void setUp(float left, float top, float right, float bottom) {
		this.left = left;
		this.top = top;
		this.right = right;
		this.bottom = bottom;
	}
}
