/*
 * Draws one of several drawable resources chosen by the current state. addDrawableStatesResId maps
 * a state key to a resource id and setCurrentState picks the key. paint then decodes the matching
 * bitmap from the viewer application's resources, draws it into the object's box shifted by the
 * offsets, and recycles it. Nothing is drawn when there is no state, no mapping for it, or the map
 * has been cleared. clear nulls the map, so a later addDrawableStatesResId throws
 * NullPointerException.
 */
package com.neusoft.html.elements.support.graphic;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.neusoft.html.HtmlViewer;

import java.util.HashMap;
import java.util.Map;

public class DrawableStatesObject implements GraphicsObject {

	protected int mDrawableResId;

	public int width;
	protected int height;

	public int left;
	public int top;

	protected Map mStateDrawResId;

	protected Object mCurrentState;

	private Paint mPaint;

	public DrawableStatesObject(int left, int top, int width, int height,
			Object currState) {
		mStateDrawResId = new HashMap();
		this.width = width;
		this.height = height;

		this.left = left;
		this.top = top;

		this.mCurrentState = currState;

		mPaint = new Paint();
		mPaint.setAntiAlias(true);
	}

	public char fakeFont() {
		return (char) 0;
	}

	public void paint(float deltaX, float deltaY, Canvas canvas) {

		if(mCurrentState!=null && mStateDrawResId!=null ){
			if(mStateDrawResId.get(mCurrentState)!=null){
				// The chosen id stays in mDrawableResId, so it holds the id of the last state
				// drawn.
				mDrawableResId = (Integer) mStateDrawResId.get(mCurrentState);

				try {
					// The bitmap is decoded on every paint and recycled right after drawing, so no
					// bitmap is kept between frames, at the cost of a decode each time.
					Bitmap bmp = BitmapFactory.decodeResource(HtmlViewer
							.getIntance().getApplication().getResources(),
							mDrawableResId);
					if (bmp != null && !bmp.isRecycled()) {
						int imgWidth = bmp.getWidth();
						int imgHeight = bmp.getHeight();

						Rect src = new Rect();
						src.set(0, 0, imgWidth, imgHeight);

						Rect dst = new Rect();
						int left = (int) (this.left + deltaX);
						int top = (int) (this.top + deltaY);
						// The whole image is stretched to width by height, without keeping its
						// aspect ratio.
						dst.set(left, top, this.width + left, this.height + top);
						canvas.drawBitmap(bmp, src, dst, mPaint);
						bmp.recycle();
					}

				} catch (OutOfMemoryError e) {
					e.printStackTrace();
				} catch (Exception e1) {
					e1.printStackTrace();
				}

			}
		}
		
	}

	@Override
	public void clear() {
		mStateDrawResId.clear();
		mStateDrawResId = null;
	}

	public void addDrawableStatesResId(Object state, Integer drawResId) {
		mStateDrawResId.put(state, drawResId);
	}

	public void setCurrentState(Object state) {
		mCurrentState = state;
	}

}
