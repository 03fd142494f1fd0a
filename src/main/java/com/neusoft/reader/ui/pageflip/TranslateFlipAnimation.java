package com.neusoft.reader.ui.pageflip;

import android.content.Context;
import android.graphics.Canvas;

/**
 * Like the slide flip, but the page below moves along with the turning page, side by side.
 */
public class TranslateFlipAnimation extends SlideFlipAnimation {

	public TranslateFlipAnimation(Context context, PageFlipCallback callback) {
		super(context, callback);
	}

	@Override
	public AnimationType getAnimationType() {
		return AnimationType.ANIM_TRANSLAT;
	}

	@Override
	protected void drawPage(Canvas canvas) {
		if (curPageBitmap == null || nextPageBitmap == null) {
			return;
		}
		canvas.drawBitmap(curPageBitmap, offset, 0, paint);
		// The page below sits one width to the right, so the two stay edge to edge. Width 720,
		// offset -200: turning page at -200, page below at 520.
		canvas.drawBitmap(nextPageBitmap, offset + width, 0, paint);
	}
}
