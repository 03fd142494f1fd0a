/*
 * Draws a horizontal progress bar as two rounded rectangles with vertical gradients: a full-width
 * background and a foreground whose width is the current count divided by the max count. The max
 * defaults to 100 and the current count to 0, and setCurrentCount clamps the current count to the
 * max. paint moves the canvas to the bar's position plus the offsets and restores it afterwards.
 */
package com.neusoft.html.elements.support.graphic;

import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

public class ColorProgressObject implements GraphicsObject {

	public float width;
	public float height;

	public float left;
	public float top;

	private float mMaxCount;
	private float mCurrentCount;

	private Paint mPaint;

	private static final int[] BACKGROUND_COLOR = new int[] { 0xFFCCCCCC,
			0xFFD6D6D6, 0xFFC0C0C0 };

	private static final int[] PROGRESS_COLOR = new int[] { 0xFFFBB40A,
			0xFFE88300, 0xFFEF8603 };

	public ColorProgressObject(float left, float top, float width, float height) {
		mMaxCount = 100;
		mCurrentCount = 0;

		mPaint = new Paint();
		mPaint.setAntiAlias(true);

		this.width = width;
		this.height = height;
		this.left = left;
		this.top = top;

	}

	public char fakeFont() {
		return 0;
	}

	public void paint(float deltaX, float deltaY, Canvas canvas) {

		canvas.save();
		canvas.translate(left + deltaX, top + deltaY);

		RectF oval3 = null;
		// 绘制背景
		int round = (int) (height / 2);

		// Both rectangles are inset 2 pixels on the left and right from the translated origin.
		oval3 = new RectF(2, 0, width - 2, height);
		LinearGradient backGradient = new LinearGradient(0, 0, 0, height,
				BACKGROUND_COLOR, null, Shader.TileMode.MIRROR);

		mPaint.setShader(backGradient);
		canvas.drawRoundRect(oval3, round, round, mPaint);

		// 绘制进度条
		float progress = mCurrentCount / mMaxCount;
		oval3 = new RectF(2, 0, width * progress - 2, height);
		LinearGradient progressGradient = new LinearGradient(0, 0, 0, height,
				PROGRESS_COLOR, null, Shader.TileMode.MIRROR);

		mPaint.setShader(progressGradient);
		canvas.drawRoundRect(oval3, round, round, mPaint);

		canvas.restore();
	}

	@Override
	public void clear() {

	}

	/**
	 * Lowering the max does not re-clamp a count that is already stored, so progress can exceed 1
	 * until setCurrentCount is called again.
	 */
	public void setMaxCount(float count) {
		mMaxCount = count;
	}

	public void setCurrentCount(float count) {
		// Only the upper bound is enforced; a negative count is stored as given.
		mCurrentCount = count > mMaxCount ? mMaxCount : count;
	}

	public float getMaxCount() {
		return mMaxCount;
	}

	public float getCurrentCount() {
		return mCurrentCount;
	}

}
