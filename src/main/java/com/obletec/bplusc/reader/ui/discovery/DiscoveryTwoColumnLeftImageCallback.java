/*
 * Passes a bitmap loaded in the background for the left cell to setBlockImage with the block's
 * imageWidth and imageHeight, so it fills the fixed frame; null is ignored.
 */
package com.obletec.bplusc.reader.ui.discovery;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * Image callback handler in block
 */
class DiscoveryTwoColumnLeftImageCallback implements ImageCallback
{  
	final DiscoveryTwoColumnPicTextBlock holder;
	
	DiscoveryTwoColumnLeftImageCallback(DiscoveryTwoColumnPicTextBlock hotBlock)
	{
		this.holder = hotBlock;
	}
	
	@Override
	public void onImageLoaded(ImageView view,Bitmap bmp)
	{
		if(bmp != null)
		{
			this.holder.setBlockImage(view, bmp, this.holder.imageWidth, this.holder.imageHeight);
		}
	}
}
