package com.neusoft.paint;

import android.graphics.Paint;
import android.graphics.Typeface;

import com.neusoft.graphics.ReaderPaint;
import com.neusoft.html.elements.support.font.FontColor;

/**
 * The text paint of the html engine: its colour follows a FontColor, so changing the FontColor
 * and setting it again recolours all text drawn with it.
 */
public class DefaultTextPaint extends Paint implements ReaderPaint {
	/**
	 * 1 until setDensity is called.
	 */
	private float mDensity = 1;
	private FontColor mFontColor;

	public DefaultTextPaint(int flags) {
		super(flags);
	}

	public void setDensity(float density) {
		mDensity = density;
	}

	public float getDensity() {
		return mDensity;
	}

	public void setFontColor(FontColor color) {
		mFontColor = color;
		// Only an Integer value changes the colour; for any other value, or null, the colour stays
		// while the FontColor is still stored.
		if (color != null && color.getValue() instanceof Integer) {
			setColor(((Integer) color.getValue()).intValue());
		}
	}

	public FontColor getFontColor() {
		return mFontColor;
	}

	public void applyTypeface(Typeface face) {
		setTypeface(face);
	}
}
