/*
 * Shows a bitmap loaded in the background in the popup's image view, unchanged in size; a null
 * bitmap keeps the view's current image.
 */
package com.obletec.bplusc.reader.ui.discovery;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * Image callback handler in block
 */
class DiscoveryBlockImageCallback implements ImageCallback
{  
	final DiscoveryMessagePopup holder;
	
	DiscoveryBlockImageCallback(DiscoveryMessagePopup hotBlock)
	{
		this.holder = hotBlock;
	}
	
	@Override
	public void onImageLoaded(ImageView view,Bitmap bmp)
	{
		if(bmp != null)
		{
			view.setImageBitmap(bmp);
		}
	}
}
