/*
 * Holds one page bitmap sized from its owning PageSource, a tag for the content drawn into it, and
 * a dirty flag. The bitmap is created as a white-filled RGB_565 image and stays null if creating
 * it fails.
 */
package com.neusoft.reader.ui.pageflip;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

/**
 * 包含位图.
 */
public class PageFrame {

	/**
	 * 源对象.
	 */
	final PageSource owner;

	/**
	 * 位图.
	 */
	Bitmap bitmap;

	Object tag;

	/**
	 * 位图是否需要重绘.
	 */
	boolean dirty;

	/**
	 * 传入大小和源对象时，创建位图.
	 * 
	 * @param source
	 *            源对象
	 */
	public PageFrame(PageSource source) {
		this.owner = source;
		dirty = false;
		// An OutOfMemoryError or any other failure is only logged, so bitmap can be null and
		// callers of getBitmap have to allow for that.
		try {
			bitmap = Bitmap.createBitmap(source.width, source.height,
					Bitmap.Config.RGB_565);
			Canvas canvas = new Canvas(bitmap);
			canvas.drawColor(Color.WHITE);
		} catch (OutOfMemoryError oom) {
			oom.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setTag(Object tag) {
		this.tag = tag;
	}

	public Object getTag() {
		return tag;
	}

	/**
	 * The content drawn into the frame, kept as its tag.
	 */
	public Object getContent() {
		return tag;
	}

	public void setDirty(boolean isDirty) {
		dirty = isDirty;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	/**
	 * Recycles the pixels at most once and then drops the reference, so getBitmap returns null
	 * after this call.
	 */
	public void recycle() {
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
		this.bitmap = null;
		System.gc();
	}

}
