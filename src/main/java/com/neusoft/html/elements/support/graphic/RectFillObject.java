/*
 * Fills a rectangle given by its left, top, width and height with one solid color, shifted by the
 * paint offsets.
 */
package com.neusoft.html.elements.support.graphic;

import android.graphics.Canvas;
import android.graphics.Paint;

public class RectFillObject implements GraphicsObject {
	
	protected float mLeft;
	protected float mTop;
	
	protected float mWidth;//宽度
	protected float mHeight;//高度
	protected int mColor;
	private Paint mPaint;
	
	/**
	 * Leaves the position, size and color at zero until the fields are set.
	 */
	public RectFillObject(){
		mPaint = new Paint();
	}
	public RectFillObject(float left,float top,float width,float height,int color){
		mLeft=left;
		mTop=top;
		mWidth=width;
		mHeight=height;
		mColor=color;
		mPaint = new Paint();
	}


	@Override
	public void paint(float deltaX, float deltaY, Canvas canvas) {
		mPaint.setStyle(Paint.Style.FILL);//置实心
		mPaint.setColor(mColor);
		mPaint.setStrokeWidth(2.0f);
		// Right and bottom are the shifted left and top plus the size; for example, left 10,
		// deltaX 5 and width 20 give a span from 15 to 35.
		float  left=mLeft+deltaX;
		float top=mTop+deltaY;
		float right=mLeft+deltaX+mWidth;
		float bottom=mTop+deltaY+mHeight;
		//画大矩形
		canvas.drawRect(left,
							  top,
							  right,
							  bottom, mPaint);
	}

	@Override
	public void clear() {

	}


	public char fakeFont() {
		return 0;
	}
	
}
