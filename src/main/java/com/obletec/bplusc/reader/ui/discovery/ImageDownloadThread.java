package com.obletec.bplusc.reader.ui.discovery;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.util.BitmapUtil;
import com.obletec.bplusc.util.ErrorMessages;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.SoftReference;

/**
 * Image download thread. Download image from network.
 */
class ImageDownloadThread extends Thread
{
	final DiscoveryImageLoader loader;
	final String url;
	final Handler handler;
	
	ImageDownloadThread(DiscoveryImageLoader loader,String url,Handler handler)  
	{
		super();
		this.loader = loader;
		this.url = url;
		this.handler = handler;
	}
		
	/**
	 * Runs off the UI thread and only reaches views through the handler message.
	 */
	public void run()  
	{
		// Download image from network
		Bitmap bitmap;
		// Screens narrower than 480 px decode with the argument 2 instead of 1.
		if(ErrorMessages.getScreenWidth() < 480)
		{
			bitmap = BitmapUtil.decodeUrl(this.url, 2, true, true);
		}
		else
		{
			bitmap = BitmapUtil.decodeUrl(this.url, 1, true, true);
		}
		// Save image into cache
		loader.softCache.put(this.url, new SoftReference(bitmap));
		
		// Send message which contains bitmap argument to handler. 
		// Handler will update view using image callback. 
		Message msg = handler.obtainMessage(0,bitmap);
		handler.sendMessage(msg);
		
		// Only successful downloads are written to disk, as PNG, under the same file name the
		// loader searches for.
		if(bitmap != null)
		{
			// Create cache directory 
			File imagesDirFile = new File(loader.cacheDir);
			if(!imagesDirFile.exists())
				imagesDirFile.mkdirs();
			
			// Create image file
			File imageFile = new File(loader.cacheDir + this.url.substring(this.url.lastIndexOf("/") + 1));
			if(!imageFile.exists())
				try {
					imageFile.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
			
			// Save image in cache directory
			try {
				FileOutputStream out = new FileOutputStream(imageFile);
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
				out.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	} 
}
