package com.neusoft.html.layout.nodes.widget;

import android.graphics.BitmapFactory;

import com.neusoft.html.HtmlViewer;
import com.neusoft.html.context.LayoutContext;
import com.neusoft.html.elements.presentation.OnImageClickListener;
import com.neusoft.html.elements.support.graphic.ImageObject;
import com.neusoft.html.elements.support.graphic.PageImageObject;
import com.neusoft.html.layout.LayoutInfo;
import com.neusoft.html.layout.LayoutStage;
import com.neusoft.html.layout.nodes.MebPageEntry;
import com.neusoft.html.layout.nodes.widget.interactive.EventCallback;
import com.neusoft.html.view.region.Rectangle;

/**
 * An image of the page. Its size comes from the width and height attributes, else from the image
 * file, and shrinks (keeping its proportions) to the line width and the page height. A page image
 * fills the page. A tap asks the page to show the image zoomed.
 */
public class CNImage extends CNView {
	private static final int DEFAULT_SIZE = 100;
	private String mLocalPath;
	private String mImageWidth;
	private String mImageHeight;
	private boolean mIsPageImage;
	private OnImageClickListener mImageClickListener;

	public CNImage(LayoutInfo layoutInfo, EventCallback eventCallback) {
		super(layoutInfo, eventCallback);
	}

	public void setLocalPath(String path) {
		mLocalPath = path;
	}

	public String getLocalPath() {
		return mLocalPath;
	}

	public void setImageWidth(String width) {
		mImageWidth = width;
	}

	public void setImageHeight(String height) {
		mImageHeight = height;
	}

	public void setIsPageImage(boolean isPageImage) {
		mIsPageImage = isPageImage;
	}

	public boolean isPageImage() {
		return mIsPageImage;
	}

	public void setOnClickListener(OnImageClickListener listener) {
		setClickable(true);
		mImageClickListener = listener;
	}

	private static int parseSize(String value) {
		if (value == null) {
			return 0;
		}
		try {
			// Accepts "120", "120px" or "120.5PX", with the fraction truncated. Other units or
			// text give 0, which counts as missing.
			return (int) Float.parseFloat(value.trim().toLowerCase().replace("px", ""));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	@Override
	public void layoutStage1(MebPageEntry page, LayoutInfo info, LayoutStage stage, LayoutContext ctx) {
		// Page images are skipped here; fitImage sizes them.
		if (info == null || mIsPageImage || info.getLayoutStage() != LayoutStage.NONE) {
			return;
		}
		float width = parseSize(mImageWidth);
		float height = parseSize(mImageHeight);
		if ((width <= 0 || height <= 0) && mLocalPath != null) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			// Only the bounds are read, not the pixels. If reading fails, outWidth stays 0 and the
			// default size below applies.
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(mLocalPath, options);
			if (options.outWidth > 0 && options.outHeight > 0) {
				// With one attribute given, the other follows the file's proportions: width 200
				// and a 400×300 file give a height of 150.
				if (width > 0) {
					height = width * options.outHeight / options.outWidth;
				} else if (height > 0) {
					width = height * options.outWidth / options.outHeight;
				} else {
					width = options.outWidth;
					height = options.outHeight;
				}
			}
		}
		if (width <= 0 || height <= 0) {
			// Without a viewer, a density of 1.5 is assumed. The default is 100 at density 1.5 and
			// scales with it, so density 3 gives 200.
			float density = HtmlViewer.getIntance() != null ? HtmlViewer.getIntance().getDensity() : 1.5f;
			width = height = DEFAULT_SIZE * density / 1.5f;
		}
		float maxWidth = info.getLayoutWidth();
		if (maxWidth > 0 && width > maxWidth) {
			height = height * maxWidth / width;
			width = maxWidth;
		}
		// Without a page, or with zero page height, there is no height limit.
		float maxHeight = page != null ? page.mBottomY - page.mTopY : 0;
		if (maxHeight > 0 && height > maxHeight) {
			width = width * maxHeight / height;
			height = maxHeight;
		}
		info.setContentWidth(width);
		info.setContentHeight(height);
		info.addGraphicsObject(new ImageObject(mLocalPath, (int) width, (int) height, 0, 0));
		info.setLayoutStage(LayoutStage.STAGE1);
	}

	/**
	 * Sizes a page image to the whole page.
	 */
	public void fitImage() {
		if (mLayoutInfo == null) {
			return;
		}
		// Fills the layout box without keeping the image's proportions. Each call adds another
		// graphics object.
		int width = (int) mLayoutInfo.getLayoutWidth();
		int height = (int) mLayoutInfo.getLayoutHeight();
		mLayoutInfo.setContentWidth(width);
		mLayoutInfo.setContentHeight(height);
		mLayoutInfo.addGraphicsObject(new PageImageObject(mLocalPath, width, height, 0, 0));
		mLayoutInfo.setLayoutStage(LayoutStage.STAGE1);
	}

	@Override
	protected boolean performClick() {
		// Both the listener and the zoom run, and the tap always counts as handled.
		if (mImageClickListener != null) {
			mImageClickListener.onClick(this);
		}
		if (mEventCallback != null && mLayoutInfo != null) {
			mEventCallback.showZoomedImage(this, mLocalPath, mLayoutInfo.getMaxRectangle());
		}
		return true;
	}
}
