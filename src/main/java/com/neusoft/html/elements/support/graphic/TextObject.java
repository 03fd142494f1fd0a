/*
 * Holds one string with its position and paint, and draws it on the baseline shifted by the
 * caller's origin. setUp refills every field so one instance can be reused, and clear drops the
 * text and the paint.
 */
package com.neusoft.html.elements.support.graphic;

import android.graphics.Canvas;
import android.graphics.Paint;

public class TextObject implements GraphicsObject
{
	private String mText;
	private float mLeft;
	private float mTop;
	private float mBaseLine;
	private Paint mPaint;

	public TextObject(String text, float left, float top, float baseLine, Paint paint)
	{
		super();
		mPaint = paint;
		mLeft = left;
		mTop = top;
		mText = text;
		mBaseLine = baseLine;
	}

	public void setUp(String text, float left, float top, float baseLine, Paint paint)
	{	
		mPaint = paint;
		mLeft = left;
		mTop = top;
		mText = text;
		mBaseLine = baseLine;
	}
	
	public char fakeFont()
	{
		return 0;
	}

	public void paint(float x, float y, Canvas canvas)
	{
		// After clear the text is null, so painting draws nothing.
		if (mText != null)
			canvas.drawText(mText, mLeft + x, mBaseLine + y, mPaint);
	}
	
	public void clear()
	{
		mText = null;
		mPaint = null;
	}

	public void setText(String text)
	{
		mText = text;
	}
}
