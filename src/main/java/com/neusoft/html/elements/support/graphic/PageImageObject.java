/*
 * Draws page images like ImageObject, but clips every draw to the object's box and, when showing
 * the fallback drawable, first fills the box with the "color_media_background" resource color.
 * Loading, fallback and recycling follow ImageObject's paint step by step. Unlike the parent, it
 * reuses the inherited src and dst rects instead of allocating new ones on each paint. Through the
 * five-argument parent constructor, a null or empty path becomes HtmlViewer.DefaultImagePath.
 */
package com.neusoft.html.elements.support.graphic;

import android.graphics.BitmapFactory;
import android.graphics.Canvas;

import com.neusoft.html.HtmlViewer;
import com.neusoft.html.Resource;

public class PageImageObject extends ImageObject {
	public PageImageObject(String bmpFile, int width, int height, int left, int top) {
		super(bmpFile,width,height,left,top);
	}
	@Override
	public void paint(float deltaX, float deltaY, Canvas canvas) {
		// file is set by the parent constructor, so it stays non-null until clear.
		if (file!=null&&file.exists()) {
		if (bmp != null && !bmp.isRecycled()) {
			bmp.recycle();
			bmp = null;
		}
		 try {
			// On failure getimage returns null, and the block below loads the fallback and sets
			// isWaitBmp back to true.
			bmp = ImageObject.getimage(path, width, height);
			isWaitBmp=false;
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			 isWaitBmp=true;
			 bmp =null;
		} catch (Exception e) {
			e.printStackTrace();
			 isWaitBmp=true;
			 bmp =null;
		}}else {
			 isWaitBmp=true;
		}
		 if (bmp ==null) {
			 try {
				 isWaitBmp=true;
				bmp=BitmapFactory.decodeResource(HtmlViewer
						.getIntance().getApplication().getResources(),
						Resource.getDrawable("default_image"));
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (bmp != null && !bmp.isRecycled()) {
			int imgWidth = bmp.getWidth();
			int imgHeight = bmp.getHeight();
			// The inherited src and dst fields are overwritten on every paint, so no rects are
			// allocated here.
			src.set(0, 0, imgWidth, imgHeight);
			int left = (int) (this.left + deltaX);
			int top = (int) (this.top + deltaY);
			int setWidth=0;
			int setHeight=0;
			canvas.save();
			// The clip keeps both the background fill and the image inside the box; the restore
			// below removes it.
			canvas.clipRect(left,top, this.width + left, this.height + top);
			if (isWaitBmp) {
				// The box is filled before the fallback is centered in it, so the area around a
				// smaller fallback image is not left blank.
				int color=Resource.getColor("color_media_background");
				canvas.drawColor(color);
				setWidth = imgWidth;
				setHeight = imgHeight;
				// Example: a 100x300 fallback in a 200x200 box keeps its width, is scaled by
				// height to 66x200 and is shifted right by 67.
				if (imgWidth > width) {
					setWidth = width;
					setHeight = imgHeight * width / imgWidth;
					imgWidth = width;
					imgHeight = setHeight;
				}
				if (setHeight > height) {
					setHeight = height;
					setWidth = imgWidth * height / imgHeight;
					imgHeight = height;
					imgWidth = setWidth;
				}
				left += (width - setWidth) / 2;
				top += (height - setHeight) / 2;
				dst.set(left, top, setWidth + left, setHeight + top);
				canvas.drawBitmap(bmp, src, dst, null);
			}else {
				setWidth = this.width;
				setHeight = this.height;
				dst.set(left, top, setWidth + left, setHeight + top);
				canvas.drawBitmap(bmp, src, dst, null);
			}
			canvas.restore();
			// Recycled right after drawing, so the next paint decodes the image again.
			if (bmp != null && !bmp.isRecycled()) {
				bmp.recycle();
			}
			bmp=null;
		}
	}

	@Override
	public void clear() {
		// After clear, file is null, so a later paint shows only the filled box with the fallback
		// drawable.
		if (bmp != null && !bmp.isRecycled()) {
			bmp.recycle();
			bmp = null;
			path=null;
		}
		bmp = null;
		path=null;
		file=null;
	}
	@Override
	public char fakeFont() {
		return font;
	}
}
