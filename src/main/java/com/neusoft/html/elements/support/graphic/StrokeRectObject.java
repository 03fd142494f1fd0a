/*
 * Draws a rectangle whose edges are stored relative to an origin. paint shifts them by the
 * caller's x and y, strokes a one-pixel outline in a fixed color, then fills the interior with the
 * object's own color under a temporary clip.
 */
package com.neusoft.html.elements.support.graphic;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.neusoft.graphics.FlagPaint;

public class StrokeRectObject implements GraphicsObject
{
	public static final int SHADERLAYER_COLOR = -1;
	private static final int Shader_Color = 0x30000000;
	private Paint mPaint;
	private float mLeft;
	private float mTop;
	private float mRight;
	private float mBottom;
	private int mColor;
	
	public StrokeRectObject(float left, float top, float right,float bottom, int color)
	{
		super();
		mLeft = left;
		mTop = top;
		mRight = right;
		mBottom = bottom;
		mColor = color;
		
	    mPaint = new FlagPaint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(Shader_Color);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(1);
	}
	
	public char fakeFont()
	{
		return 0;
	}

	public void paint(float x, float y, Canvas canvas)
	{
		// The stored edges are offsets from the origin; for example, left 2 and right 20 drawn at
		// x = 10 become 12 and 30.
		float left = x + mLeft;
		float top = y + mTop;
		float right = x + mRight;
		float bottom = y + mBottom;
		canvas.drawRect(left, top, right, bottom, mPaint);
        // Saving before the clip and restoring after it keeps the clip from limiting anything
        // drawn later on this canvas.
        canvas.save();
        canvas.clipRect(left, top, right, bottom);
        canvas.drawColor(mColor);
        canvas.restore();
	}
	
	public void clear()
	{
		
	}

}
