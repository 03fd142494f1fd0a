/*
 * Fills one fixed rectangle with a single solid color when painted.
 */
package com.neusoft.html.elements.support.graphic;

import android.graphics.Canvas;
import android.graphics.Paint;

public class BackgroundColorObject implements GraphicsObject {
	
	protected float mLeft;
	protected float mRight;
	protected float mTop;
	protected float mBottom;
	protected int mColor;
	private Paint mPaint;
	
	/**
	 * Leaves the bounds and the color at zero, so painting fills an empty rectangle with color 0
	 * until the fields are set.
	 */
	public BackgroundColorObject(){
		mPaint = new Paint();
	}
	public BackgroundColorObject(float left,float top,float right,float bottom,int color){
		mLeft=left;
		mTop=top;
		mRight=right;
		mBottom=bottom;
		mColor=color;
		mPaint = new Paint();
	}


	@Override
	public void paint(float deltaX, float deltaY, Canvas canvas) {
		mPaint.setStyle(Paint.Style.FILL);//置实心
		// Paint settings are reapplied on every call, so a changed mColor takes effect on the next
		// paint.
		mPaint.setColor(mColor);
		mPaint.setStrokeWidth(2.0f);
		// 按自身坐标绘制，不加偏移
		canvas.drawRect(mLeft,mTop,mRight,mBottom, mPaint);
	}

	@Override
	public void clear() {

	}


	/**
	 * Returns char 0; in this package only the text and image objects return a real character.
	 */
	public char fakeFont() {
		return 0;
	}
	
}
