/*
 * Holds a four-sided border: one SingleBorder per side plus float layout bounds, while also
 * inheriting a style, color and width of its own from SingleBorder. Callers fill the sides through
 * a constructor or the setters and set the bounds with setLayoutParams. The getters return the
 * stored side objects themselves, so changes made through a returned SingleBorder show up in this
 * border.
 */
package com.neusoft.html.elements.support.border;

import com.neusoft.html.context.BorderStyle;

public class MultiBorder extends SingleBorder {

	public float mLeft;
	public float mRight;
	public float mTop;
	public float mBottom;

	public SingleBorder mLeftBorder;
	public SingleBorder mRightBorder;
	public SingleBorder mTopBorder;
	public SingleBorder mBottomBorder;

	/**
	 * Gives each side a default SingleBorder (style NONE, black, width 1), so the getters return
	 * non-null until a setter replaces a side.
	 */
	public MultiBorder() {
		mLeftBorder = new SingleBorder();
		mTopBorder = new SingleBorder();
		mRightBorder = new SingleBorder();
		mBottomBorder = new SingleBorder();
	}

	/**
	 * Each side gets its own SingleBorder with the same settings, so changing one side later
	 * leaves the others alone.
	 */
	public MultiBorder(BorderStyle newStyle, int newColor, int newWidth) {
		super(newStyle, newColor, newWidth);
		mLeftBorder = new SingleBorder(newStyle, newColor, newWidth);
		mTopBorder = new SingleBorder(newStyle, newColor, newWidth);
		mRightBorder = new SingleBorder(newStyle, newColor, newWidth);
		mBottomBorder = new SingleBorder(newStyle, newColor, newWidth);
	}

	/**
	 * Arguments come in left, top, right, bottom order, which differs from the order the fields
	 * are declared in.
	 */
	public void setLayoutParams(float left, float top, float right, float bottom) {
		mLeft = left;
		mTop = top;
		mBottom = bottom;
		mRight = right;
	}

	public SingleBorder getLeftBorder() {
		return mLeftBorder;
	}

	public SingleBorder getRightBorder() {
		return mRightBorder;
	}

	public SingleBorder getTopBorder() {
		return mTopBorder;
	}

	public SingleBorder getBottomBorder() {
		return mBottomBorder;
	}

	/**
	 * Stores the given reference as is; passing null makes the matching getter return null.
	 */
	public void setLeftBorder(SingleBorder mLeftBorder) {
		this.mLeftBorder = mLeftBorder;
	}

	public void setRightBorder(SingleBorder mRightBorder) {
		this.mRightBorder = mRightBorder;
	}

	public void setTopBorder(SingleBorder mTopBorder) {
		this.mTopBorder = mTopBorder;
	}

	public void setBottomBorder(SingleBorder mBottomBorder) {
		this.mBottomBorder = mBottomBorder;
	}

}
