package com.neusoft.html.view.region;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.neusoft.html.view.annotion.BookNoteAnnotation;

/**
 * The text a note marks: drawn as a line under each of its rectangles.
 */
public class BookDigestRegionSoul implements Soul {
	private final BookNoteAnnotation mNote;
	private final Rectangle[] mRects;
	private final Paint mPaint;
	private TextRegion mFootRegion;

	public BookDigestRegionSoul(BookNoteAnnotation note, Rectangle[] rects, Paint paint) {
		mNote = note;
		mRects = rects;
		mPaint = paint;
	}

	public BookNoteAnnotation getBookNoteAnnotation() {
		return mNote;
	}

	/**
	 * Stored for lookup only; draw does not use it.
	 */
	public void setFootRegion(TextRegion region) {
		mFootRegion = region;
	}

	public TextRegion getFootRegion() {
		return mFootRegion;
	}

	public void draw(Canvas canvas) {
		// Without rectangles or paint nothing is drawn.
		if (mRects == null || mPaint == null) {
			return;
		}
		for (int i = 0; i < mRects.length; i++) {
			Rectangle r = mRects[i];
			// The line runs along each rectangle's bottom edge, from left to right.
			canvas.drawLine(r.left, r.bottom, r.right, r.bottom, mPaint);
		}
	}
}
