/*
 * Passes a bitmap loaded in the background to the ad banner block's setBlockImage, with the
 * block's imageWidth and zero as the last argument; null bitmaps are ignored.
 */
package com.obletec.bplusc.reader.ui.discovery;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * Image callback handler in block
 */
class DiscoveryOneColumnBlockImageCallback implements ImageCallback
{  
	final AdBannerBlock block;
	
	DiscoveryOneColumnBlockImageCallback(AdBannerBlock adBannerBlock)
	{
		this.block = adBannerBlock;
	}
	
	@Override
	public void onImageLoaded(ImageView view,Bitmap bmp)
	{
		if(bmp != null)
		{
			this.block.setBlockImage(view, bmp, this.block.imageWidth, 0);
		}
	}
}
