/*
 * Draws a single character with a given text paint at a stored left position and baseline, shifted
 * by the offsets; the character becomes a one-character string once in the constructor, so
 * painting does not build it again.
 */
package com.neusoft.html.elements.support.graphic;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.neusoft.paint.HtmlTextPaint;

public class FontObject implements GraphicsObject {
	float left;
	float baseLine;
	char font;
	String mText;
	HtmlTextPaint paint;
	float descent;

	public FontObject(char font, float left, float baseLine,
			HtmlTextPaint paint) {
		this.font = font;
		this.left = left;
		this.baseLine = baseLine;
		mText = String.valueOf(font);
		this.paint = paint;
	}

	@Override
	public void paint(float deltaX, float deltaY, Canvas canvas) {
		float drawLeft = left + deltaX;
		float drawBaseLine = baseLine + deltaY;
		// At runtime the cast needs the HtmlTextPaint to be an Android Paint.
		canvas.drawText(mText, drawLeft, drawBaseLine, (Paint) paint);
	}

	@Override
	public void clear() {
		// After clear the paint is null, so drawText would receive a null paint if paint were
		// called again.
		paint = null;
	}

	public char fakeFont() {
		return font;
	}
}
