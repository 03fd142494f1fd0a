/*
 * Holds one border side's style, color and width, which default to NONE, black and 1.
 */
package com.neusoft.html.elements.support.border;

import android.graphics.Color;

import com.neusoft.html.context.BorderStyle;

/**
 * 边框设置 参数包括边框样式、宽度、颜色
 */
public class SingleBorder {

	private BorderStyle mStyle = BorderStyle.NONE;
	private int mColor = Color.BLACK;
	private int mWidth = 1;

	public SingleBorder() {
	}

	public SingleBorder(BorderStyle newStyle, int newColor, int newWidth) {
		mStyle = newStyle;
		mColor = newColor;
		mWidth = newWidth;
	}

	public void setUp(BorderStyle newStyle, int newColor, int newWidth) {
		mStyle = newStyle;
		mColor = newColor;
		mWidth = newWidth;
	}

	public void setWidth(int width) {
		mWidth = width;
	}

	/**
	 * Setting NONE or null also forces the width to 0, so a hidden side takes no space; other
	 * styles keep the current width, and setUp or the constructor can still pair NONE with a
	 * nonzero width.
	 */
	public void setStyle(BorderStyle style) {
		mStyle = style;
		if (mStyle == BorderStyle.NONE || mStyle == null)
			mWidth = 0;
	}

	public int getColor() {
		return mColor;
	}

	public BorderStyle getStyle() {
		return mStyle;
	}

	public int getWidth() {
		return mWidth;
	}

}
