package com.neusoft.html.elements.support.graphic;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.neusoft.html.context.BorderStyle;
import com.neusoft.html.elements.support.border.MultiBorder;
import com.neusoft.html.elements.support.border.SingleBorder;

/**
 * Draws the sides of a block border at the border's own page coordinates; a side with style NONE
 * or no width is not drawn.
 */
public class BorderObject implements GraphicsObject {
	private MultiBorder mBorder;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public BorderObject(MultiBorder border) {
		mBorder = border;
		mPaint.setStyle(Paint.Style.FILL);
	}

	public void paint(float deltaX, float deltaY, Canvas canvas) {
		if (mBorder == null) {
			return;
		}
		float l = mBorder.mLeft, t = mBorder.mTop, r = mBorder.mRight, b = mBorder.mBottom;
		// Top and bottom span the full width and left and right the full height, so corners are
		// drawn twice. Each side is drawn inside the box.
		side(canvas, mBorder.getTopBorder(), l, t, r, t + width(mBorder.getTopBorder()));
		side(canvas, mBorder.getBottomBorder(), l, b - width(mBorder.getBottomBorder()), r, b);
		side(canvas, mBorder.getLeftBorder(), l, t, l + width(mBorder.getLeftBorder()), b);
		side(canvas, mBorder.getRightBorder(), r - width(mBorder.getRightBorder()), t, r, b);
	}

	private static int width(SingleBorder side) {
		// A missing side, a null style or NONE counts as width 0 and is not drawn.
		return side == null || side.getStyle() == null || side.getStyle() == BorderStyle.NONE ? 0
				: side.getWidth();
	}

	private void side(Canvas canvas, SingleBorder side, float l, float t, float r, float b) {
		if (width(side) > 0) {
			mPaint.setColor(side.getColor());
			canvas.drawRect(l, t, r, b, mPaint);
		}
	}

	public void clear() {
		// After this, paint draws nothing.
		mBorder = null;
	}

	public char fakeFont() {
		// 0 means the border stands for no character in the page text.
		return 0;
	}
}
