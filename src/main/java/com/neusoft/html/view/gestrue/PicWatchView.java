package com.neusoft.html.view.gestrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

/**
 * Shows one image over the page, opened at its place and size on the page and zoomed to fit the
 * screen; a tap or the back key closes it.
 */
public class PicWatchView extends View {
	/**
	 * Told when the viewer closes.
	 */
	public interface GestrueViewObserver {
		void onDismiss();
	}

	private final Bitmap mBitmap;
	private final Matrix mMatrix = new Matrix();
	private GestrueViewObserver mObserver;
	private boolean mDismissed;

	public PicWatchView(Context context, Bitmap bitmap, int left, int top, float scale) {
		super(context);
		mBitmap = bitmap;
		// Scale first, then translate, so left and top are not scaled and the image opens at its
		// place on the page.
		mMatrix.setScale(scale, scale);
		mMatrix.postTranslate(left, top);
	}

	public void registGestrueViewObserver(GestrueViewObserver observer) {
		mObserver = observer;
	}

	/**
	 * Zooms from the start scale at (fromX, fromY) to the end scale at (toX, toY).
	 */
	public void zoomOut(float startScale, float endScale, float fromX, float fromY, float toX,
			float toY, int duration, boolean animate) {
		// Scales before moving, as the constructor does, so (toX, toY) is the image's top-left
		// corner.
		mMatrix.setScale(endScale, endScale);
		mMatrix.postTranslate(toX, toY);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// A recycled bitmap is skipped, as drawing it would throw.
		if (mBitmap != null && !mBitmap.isRecycled()) {
			canvas.drawBitmap(mBitmap, mMatrix, null);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			dismiss();
		}
		// Every touch is consumed, so the page beneath gets none while the image shows.
		return true;
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Acts on key up, so one press of back closes the viewer once.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
			dismiss();
			return true;
		}
		return super.dispatchKeyEvent(event);
	}

	public void dismiss() {
		// The flag makes dismiss run once: the observer hears onDismiss a single time even if a
		// tap, the back key and finish all come.
		if (!mDismissed) {
			mDismissed = true;
			if (mObserver != null) {
				mObserver.onDismiss();
			}
		}
	}

	public void finish() {
		dismiss();
	}
}
