package com.obletec.bplusc.reader.ui.discovery;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

/**
 * Image handler. Update view's image using image callback. 
 */
class ImageLoadHandler extends Handler
{  
	final DiscoveryImageLoader loader;
	final ImageCallback callback;
	final ImageView view;
	
	/**
	 * The handler binds to the creating thread's looper, so this must be built on a thread with a
	 * looper, normally the UI thread.
	 */
	ImageLoadHandler(DiscoveryImageLoader loader, ImageCallback callback, ImageView view)  
	{
		super();
		this.loader = loader;
		this.callback = callback;
		this.view = view;
	}
	
	/**
	 * Calls the callback even when the bitmap is null; each callback ignores null itself.
	 */
	@Override  
	public void handleMessage(Message message) 
	{
		// Update image into view using image callback
		this.callback.onImageLoaded(this.view,(Bitmap)message.obj);
	} 
}
