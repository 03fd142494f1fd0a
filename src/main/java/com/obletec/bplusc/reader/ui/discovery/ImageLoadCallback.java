/*
 * Puts a loaded bitmap into its target ImageView. A null bitmap leaves the view as it was.
 */
package com.obletec.bplusc.reader.ui.discovery;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * 图形加载回调
 */
class ImageLoadCallback implements ImageCallback {
	final DiscoveryView owner;

	ImageLoadCallback(DiscoveryView owner) {
		this.owner = owner;
	}

	@Override
	public void onImageLoaded(ImageView imageView, Bitmap bitmap) {
		if (bitmap != null) {
			// 填充图片
			imageView.setImageBitmap(bitmap);
		}
	}
}
