package com.neusoft.paint;

import android.graphics.Typeface;

import com.neusoft.html.elements.support.font.FontColor;

/**
 * The paint text of a layout context is drawn and measured with.
 */
public interface HtmlTextPaint {
	void setDensity(float density);

	float getDensity();

	void setTextSize(float size);

	/**
	 * The FontColor the text is drawn in.
	 */
	void setFontColor(FontColor color);

	FontColor getFontColor();

	void setFakeBoldText(boolean bold);

	void setTextSkewX(float skew);

	void applyTypeface(Typeface face);

	void setUnderlineText(boolean underline);

	/**
	 * The width of text in the paint's current size and face.
	 */
	float measureText(String text);
}
