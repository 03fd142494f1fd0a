package com.neusoft.html.view.region;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.neusoft.html.view.annotion.BookNoteAnnotation;

/**
 * The icon that shows a note has text, drawn at its rectangle.
 */
public class FootNoteRegionSoul implements Soul {
	private final BookNoteAnnotation mNote;
	private final Bitmap mBitmap;
	private final Rectangle mRect;
	private final Paint mPaint;
	private TextRegion mDigestRegion;

	public FootNoteRegionSoul(BookNoteAnnotation note, Bitmap bitmap, Rectangle rect, Paint paint) {
		mNote = note;
		mBitmap = bitmap;
		mRect = rect;
		mPaint = paint;
	}

	public BookNoteAnnotation getBookNoteAnnotation() {
		return mNote;
	}

	/**
	 * Stored for lookup only; draw does not use it.
	 */
	public void setDigestRegion(TextRegion region) {
		mDigestRegion = region;
	}

	public TextRegion getDigestRegion() {
		return mDigestRegion;
	}

	public void draw(Canvas canvas) {
		// A missing or recycled bitmap draws nothing.
		if (mBitmap != null && !mBitmap.isRecycled()) {
			// Only the top-left corner of the rectangle is used; the bitmap keeps its own size.
			canvas.drawBitmap(mBitmap, mRect.left, mRect.top, mPaint);
		}
	}
}
