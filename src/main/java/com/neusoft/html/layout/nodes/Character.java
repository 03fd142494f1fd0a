package com.neusoft.html.layout.nodes;

import com.neusoft.html.elements.support.graphic.FontObject;
import com.neusoft.html.layout.LayoutInfo;
import com.neusoft.paint.HtmlTextPaint;

import java.util.ArrayList;
import java.util.List;

/**
 * One laid-out character of the text: a unit node of its line that draws the glyph with the paint
 * of its layout context. Its layout info spans the advance width and the font height.
 */
public class Character extends AbsCustomizeEntry {
	private final char mChar;
	private final float mAscent;
	private final float mDescent;

	public Character(LayoutInfo layoutInfo, char c, int offset, HtmlTextPaint paint,
			float ascent, float descent) {
		super(layoutInfo);
		mChar = c;
		// The ascent comes in negative, above the baseline, as font metrics give it. It is stored
		// positive so that ascent plus descent is the height; for example, -12 and 3 give 15.
		mAscent = -ascent;
		mDescent = descent;
		mOffset = offset;
		mContentLength = 1;
		mText = String.valueOf(c);
		layoutInfo.setContentWidth(paint.measureText(mText));
		layoutInfo.setContentHeight(mAscent + mDescent);
		layoutInfo.setFakeCharactor(c);
		layoutInfo.addGraphicsObject(new FontObject(c, 0, mAscent, paint));
	}

	public char getChar() {
		return mChar;
	}

	/** Distance from the top of the character to its baseline. */
	public float getAscent() {
		return mAscent;
	}

	public float getDescent() {
		return mDescent;
	}

	public List pickUpUnitNodes() {
		// This character is its own only unit; once its layout info is gone, the list is empty.
		List list = new ArrayList();
		if (mLayoutInfo != null) {
			list.add(this);
		}
		return list;
	}
}
