/*
 * Draws an image file into a box by loading a downsampled bitmap on every paint and recycling it
 * afterwards, so no decoded bitmap is kept between frames. When the file is missing or fails to
 * decode, paint falls back to the "default_image" drawable and isWaitBmp stays true. That fallback
 * is drawn at its own size, shrunk only to fit and centered in the box, while a loaded file is
 * stretched to exactly width by height. getimage picks an integer sample size from the file's
 * bounds, and compressImage is a separate helper that re-encodes a bitmap as JPEG.
 */
package com.neusoft.html.elements.support.graphic;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.neusoft.html.HtmlViewer;
import com.neusoft.html.Resource;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;

public class ImageObject implements GraphicsObject {
	public int width;
	public int height;
	public int top;
	public int left;
	protected Bitmap bmp;
	public String path;
	public File file;
	/**
	 * Character reported by fakeFont for this object.
	 */
	public char font = '图';
	/**
	 * True while the bitmap drawn is the fallback resource rather than the file; paint sets it
	 * again on every call.
	 */
	public boolean isWaitBmp=true;
	protected Rect dst = new Rect();
	protected Rect src = new Rect();
	
	/**
	 * Leaves left and top at 0 and turns a null path into a null file, so paint goes straight to
	 * the fallback drawable.
	 */
	public ImageObject(String file, int width,
			int height) {
		this.path=file;
		this.file = file == null ? null : new File(file);
		this.width = width; 
		this.height = height;

	}

	/**
	 * A null or empty path is replaced by HtmlViewer.DefaultImagePath before the File is built, so
	 * file is non-null here.
	 */
	public ImageObject(String bmpFile, int width, int height, int left, int top) {
		if (bmpFile ==null || bmpFile.length() <=0) {
			bmpFile = HtmlViewer.DefaultImagePath;
		}
		this.path=bmpFile;
		this.width = width;
		this.height = height;
		this.left = left;
		this.top = top;
		file=new File(bmpFile);
	}

	@Override
	public void paint(float deltaX, float deltaY, Canvas canvas) {
		// A bitmap left over from an earlier call is recycled before the file is loaded again.
		if (file!=null&&file.exists()) {
		if (bmp != null && !bmp.isRecycled()) {
			bmp.recycle();
			bmp = null;
		}
		 try {
			// getimage catches its own errors and returns null, and the fallback below then sets
			// isWaitBmp back to true.
			bmp = ImageObject.getimage(path, width, height);
			isWaitBmp=false;
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			 isWaitBmp=true;
			 bmp =null;
		} catch (Exception e) {
			e.printStackTrace();
			 isWaitBmp=true;
			 bmp =null;
		}}else {
			 isWaitBmp=true;
		}
		 // Fallback drawable, also used when the file exists but could not be decoded.
		 if (bmp ==null) {
			 try {
				 isWaitBmp=true;
				bmp=BitmapFactory.decodeResource(HtmlViewer
						.getIntance().getApplication().getResources(),
						Resource.getDrawable("default_image"));
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (bmp != null && !bmp.isRecycled()) {
			int imgWidth = bmp.getWidth();
			int imgHeight = bmp.getHeight();
			// These local rects shadow the src and dst fields, which are left unchanged here.
			Rect src = new Rect();
			src.set(0, 0, imgWidth, imgHeight);
			Rect dst = new Rect();
			int left = (int) (this.left + deltaX);
			int top = (int) (this.top + deltaY);
			int setWidth=0;
			int setHeight=0;
			// Fit-and-center example: a 400x300 fallback in a 200x200 box is first scaled by width
			// to 200x150; 150 fits the height, so it is centered with offsets 0 and 25.
			if (isWaitBmp) {
				setWidth = imgWidth;
				setHeight = imgHeight;
				if (imgWidth > width) {
					setWidth = width;
					setHeight = imgHeight * width / imgWidth;
					imgWidth = width;
					imgHeight = setHeight;
				}
				// The height check uses the size already scaled by width, so both limits hold
				// after the two steps.
				if (setHeight > height) {
					setHeight = height;
					setWidth = imgWidth * height / imgHeight;
					imgHeight = height;
					imgWidth = setWidth;
				}
				left += (width - setWidth) / 2;
				top += (height - setHeight) / 2;
				dst.set(left, top, setWidth + left, setHeight + top);
			}else {
				setWidth = this.width;
				setHeight = this.height;
				dst.set(left, top, setWidth + left, setHeight + top);
			}
			canvas.drawBitmap(bmp, src, dst, null);
			// Recycling right after drawing means the next paint decodes the image again.
			if (bmp != null && !bmp.isRecycled()) {
				bmp.recycle();
			}
			bmp=null;
		}
		
	}

	@Override
	public void clear() {
		// After clear, file is null, so a later paint draws only the fallback.
		if (bmp != null && !bmp.isRecycled()) {
			bmp.recycle();
			bmp = null;
			path=null;
		}
		bmp = null;
		path=null;
		file=null;
	}

	public char fakeFont() {
		return font;
	}
	
	/**
	 * Encodes at JPEG quality 100, then, while the output exceeds 100 KB, encodes again starting
	 * at 100 and lowering by 10 each pass, and decodes the final bytes. Nothing in these files
	 * calls it.
	 */
	public static Bitmap compressImage(Bitmap image) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();  
		int options = 100;  
		image.compress(Bitmap.CompressFormat.JPEG, 100, baos);  
		while ( baos.toByteArray().length / 1024>100) {   
			baos.reset(); 
			image.compress(Bitmap.CompressFormat.JPEG, options, baos);  
			options -= 10;  
		}  
		ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());  
		return BitmapFactory.decodeStream(isBm, null, null);
	}
	
	public static Bitmap getimage(String srcPath,float width,float height) {
	       try {
	    	   BitmapFactory.Options newOpts = new BitmapFactory.Options();
	   		//开始读入图片，此时把options.inJustDecodeBounds 设回true了
	   		newOpts.inJustDecodeBounds = true;
	   		Bitmap bitmap = BitmapFactory.decodeFile(srcPath,newOpts);//此时返回bm为空
	   		newOpts.inJustDecodeBounds = false;
	   		// outWidth and outHeight now hold the file's pixel size from the bounds-only decode.
	   		int w = newOpts.outWidth;
	   		int h = newOpts.outHeight;
	   		//缩放比。由于是固定比例缩放，只用高或者宽其中一个数据进行计算即可
	   		int be = 1;//be=1表示不缩放
	   		// The sample size is the integer quotient of a file side over the box's matching side;
	   		// for example, a 1600x1200 file for a 400x300 box gives 1600/400 = 4, which decodes at
	   		// 400x300.
	   		if (w >= h && w >width) {//如果宽度大的话根据宽度固定大小缩放
	   		be = (int) ((float) newOpts.outWidth / (float) width);
	   		} else if (w <= h && h > height) {//如果高度高的话根据高度固定大小缩放
	   		be = (int) ((float) newOpts.outHeight / (float) height);
	   		}
	   		// A quotient of 0 or less, for example from a negative box size, is raised to 1.
	   		if (be <= 0) be = 1;
	   		newOpts.inSampleSize =be;//设置缩放比例
	   		// Android's decoder rounds inSampleSize down to a power of two, so a quotient of 3
	   		// decodes at half size.
	   		bitmap = BitmapFactory.decodeFile(srcPath, newOpts);
	   		return bitmap;
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
}
