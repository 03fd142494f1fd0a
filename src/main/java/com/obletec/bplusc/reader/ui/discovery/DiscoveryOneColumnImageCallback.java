/*
 * Passes a bitmap loaded in the background to the one-column block's setBlockImage with its
 * itemWidth and imageMargin, the same sizing used when the image was cached; null is ignored.
 */
package com.obletec.bplusc.reader.ui.discovery;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * Image callback handler in block
 */
class DiscoveryOneColumnImageCallback implements ImageCallback
{  
	final DiscoveryOneColumnPicTextBlock holder;
	
	DiscoveryOneColumnImageCallback(DiscoveryOneColumnPicTextBlock hotBlock)
	{
		this.holder = hotBlock;
	}
	
	@Override
	public void onImageLoaded(ImageView view,Bitmap bmp)
	{
		if(bmp != null)
		{
			this.holder.setBlockImage(view, bmp, this.holder.itemWidth, this.holder.imageMargin);
		}
	}
}
