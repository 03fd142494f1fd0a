/*
 * Draws a framed background box shifted by the paint offsets: first an outline stroked in
 * Shader_Color, then the inside filled with the color resource named "color_media_background".
 */
package com.neusoft.html.elements.support.graphic;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.neusoft.paint.DefaultTextPaint;
import com.neusoft.html.Resource;

public class MediaBackgoundColorObject implements GraphicsObject {
	private float mLeft;
	private float mRight;
	private float mTop;
	private float mBottom;
	private Paint mPaint;
	private int mColor;
	private static final int Shader_Color=0x30000000;

	public MediaBackgoundColorObject(float left,float top,float right,float bottom){
		mLeft=left;
		mTop=top;
		mRight=right;
		mBottom=bottom;
		// This anti-aliased paint is used only for the outline.
		mPaint = new DefaultTextPaint(Paint.ANTI_ALIAS_FLAG);
		mPaint.setColor(Shader_Color);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(1);
	}

	public char fakeFont() {
		return 0;
	}

	@Override
	public void paint(float deltaX, float deltaY, Canvas canvas) {
		float left=mLeft+deltaX;
		float top=mTop+deltaY;
		float right=mRight+deltaX;
		float bottom=mBottom+deltaY;
		canvas.drawRect(left,top,right,bottom,mPaint);
		canvas.save();
		// The clip confines drawColor, which would otherwise fill the whole canvas; save and
		// restore remove the clip afterwards.
		canvas.clipRect(left,top, right, bottom);
		// The color is looked up from resources on every paint.
		int color=Resource.getColor("color_media_background");
		canvas.drawColor(color);
		canvas.restore();
	}

	@Override
	public void clear() {
		
	}

}
