/*
 * Receives results for LocalAdvertiseView on the handler's thread. Message 101 is a
 * recommend-click result, and an arg1 of 7071 is passed to onSessionTimeout. Any other message is
 * an image result: it is used only when arg2 is 0 and its path contains the view's current image
 * path. The decoded bitmap then replaces the old one, is shown in the activity or the default
 * image view, and may expand the view.
 */
package com.obletec.bplusc.bookshelf;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.util.Logger;

import java.lang.ref.SoftReference;

/**
 * Updating the bitmap
 *
 */
class ImageHandler extends Handler {

	final LocalAdvertiseView view;
	
	ImageHandler(final LocalAdvertiseView view) {
		this.view = view;
	}
	
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);

		if (msg.what == 101) {
			Logger.debug("ad_log", "[LocalAdvertiseView] handler RECOMMEND_MSG_CLICK");
			if (7071 == msg.arg1) {
				Logger.debug("ad_log", "[LocalAdvertiseView] handler RECOMMEND_MSG_CLICK session timeout!!");
				view.onSessionTimeout(msg);
			}
		} else {
			String resultCode = String.valueOf(msg.arg2);
			if (resultCode == null || !"0".equals(resultCode)) {
				return;
			}

			Logger.debug("ad_log", "[LocalAdvertiseView] handler");

			String bitmapPath = msg.getData().getString(
					"image_path");
			String imagePath = view.getImagePath();
			// Drops results for an image the view no longer shows, for example a late download for
			// an earlier advertisement.
			if (bitmapPath != null && !bitmapPath.contains(imagePath)) {
				Logger.debug("ad_log", "[LocalAdvertiseView] handler() bitmapPath not equals");
				return;
			}

			final Bitmap bitmap = view.decodeBitmap(bitmapPath);
			if (bitmap == null) {
				Logger.debug("ad_log", "[LocalAdvertiseView] handler() bitmap == null");
				return;
			}

			// The previous bitmap is recycled before the reference is replaced, because nothing
			// will draw it after this point.
			if ((view.bitmapRef != null) && (view.bitmapRef.get() != null) && (!view.bitmapRef.get().isRecycled())) {
				view.bitmapRef.get().recycle();
			}

			view.bitmapRef = new SoftReference<Bitmap>(bitmap);

			// isActivity picks which image view receives the bitmap.
			if (view.isActivity) {
				view.activityImage.setImageBitmap(view.bitmapRef.get());
			} else {
				view.defaultImage.setImageBitmap(view.bitmapRef.get());
			}
			view.isBitmapOk = true;
			
			// The view expands if this is an activity image with autoExpand equal to "1", or if it
			// is already expanded, so it is laid out again with the new bitmap.
			boolean isAuto = (view.isActivity && ("1".equals(view.autoExpand)));
			
			// msg一次更新，如果是活动图片，并且是自动扩展的，则展开view
			if (isAuto || view.isExpandView) 
				view.expandView();
		}
	}
}
