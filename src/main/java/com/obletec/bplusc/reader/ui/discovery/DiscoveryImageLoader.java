package com.obletec.bplusc.reader.ui.discovery;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.obletec.bplusc.downloadmanager.DownloadImageHelper;
import com.obletec.bplusc.util.StorageUtil;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.HashMap;

/**
 * Image loader. Load image from network or cache. 
 */
public class DiscoveryImageLoader
{
	HashMap softCache = null;
	String cacheDir;
	
	public DiscoveryImageLoader()
	{
		this.softCache = new HashMap();
		cacheDir = StorageUtil.getImagesDir();
	}
	
	/**
	 * Load image
	 * 
	 * @param view {@link ImageView}
	 * @param imageUrl {@link String}
	 * @param callback {@link ImageCallback}
	 * @return {@link Bitmap}
	 */
	public Bitmap loadImage(ImageView view, String imageUrl, ImageCallback callback)
	{
		if(!imageUrl.toLowerCase().startsWith("http://"))
			return null;
				
		// A cleared soft reference falls through to a new download, without checking the disk
		// again.
		if (softCache.containsKey(imageUrl))
		{
		   SoftReference softReference = (SoftReference)softCache.get(imageUrl);
		   Bitmap image = (Bitmap)softReference.get();
		   
		   if (image != null) 
		   {
			   return image;
		   }
		}
		else
		{
			boolean existFlag = false;
			// Disk cache files are named after the last path segment, so two urls with the same
			// file name share one cache entry.
			String fileName = imageUrl.substring(imageUrl.lastIndexOf("/") + 1);
			File localDir = new File(cacheDir);
			File[] files = localDir.listFiles();
			if(files != null)
			{
				for(int i = 0; i < files.length; i++)
				{
					if(fileName.equals(files[i].getName()))
					{
						existFlag = true;
						break;
					}
				}
				if(existFlag)
				{
					// A decode failure from disk falls through to a network download.
					Bitmap image = DownloadImageHelper.getInstance().loadBitmap(cacheDir + fileName);
					if(image != null)
					{
						return image;
					}
				}
			}
		}
		
		// If the image is not in cache, start a thread to download the image
		ImageLoadHandler handler = new ImageLoadHandler(this,callback,view);
		ImageDownloadThread downloadThread = new ImageDownloadThread(this,imageUrl,handler);
		downloadThread.start();
		return null;
	}
}
