/*
 * Passes a bitmap loaded in the background for the right cell to setBlockImage with the block's
 * imageWidth and imageHeight, matching the left cell's sizing; null is ignored.
 */
package com.obletec.bplusc.reader.ui.discovery;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * Image callback handler in block
 */
class DiscoveryTwoColumnRightImageCallback implements ImageCallback 
{  
	final DiscoveryTwoColumnPicTextBlock holder;
	
	DiscoveryTwoColumnRightImageCallback(DiscoveryTwoColumnPicTextBlock hotBlock)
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
