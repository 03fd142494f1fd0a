/*
 * Static helpers that read drawables and colors from the application's Resources and render short
 * text onto bitmaps. setAppContext (or init) must run first, since it caches the context and its
 * Resources; with nothing cached, the lookups return null, or 0 for colors. loadBitmapWithText
 * draws text over a decoded drawable resource, while createTextBitmap draws it on a fixed-size
 * colored tile. The two Drawable methods wrap those bitmaps in a BitmapDrawable.
 */
package com.obletec.bplusc.reader.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.obletec.bplusc.util.BitmapUtil;
import com.obletec.bplusc.util.ErrorMessages;
import com.obletec.bplusc.util.StringUtils;

public class ResourceManager
{
    private static Context appContext       = null;
    private static Resources resources     = null;
   
    /**
     * Optional second source that getColorResource prefers for colors; packageName names the
     * package searched within it.
     */
    private static Resources pluginResources = null;

    private static String packageName = null;

    /**
     * A null context clears appContext but keeps the Resources cached from an earlier call.
     */
    public static void setAppContext( Context context )
    {
        appContext = context;
        if ( appContext != null )
        {
            resources = context.getResources();
        }
    }

    public static void init( Context context )
    {
        setAppContext( context );
    }

    public static Context getAppContext()
    {
        return appContext;
    }

    /**
     * Resources.NotFoundException is swallowed, so an unknown id yields null instead of throwing.
     */
    public static Drawable getDrawable( int resId )
    {
        Drawable drawable = null;
        if ( pluginResources != null || resources != null )
        {
            try
            {
                drawable = resources.getDrawable(resId);
            }
            catch ( Resources.NotFoundException e )
            {
            }
        }

        return drawable;
    }
    
    /**
     * Returns null until Resources is cached; after that it wraps loadBitmapWithText's result
     * using those Resources, which set the drawable's density.
     */
    public static Drawable getDrawableWithText (int resId, String text) {
    	BitmapDrawable drawable = null;
        if ( resources == null )
        {
            drawable = null;
        }
        else
        {
        	Bitmap bitmap = loadBitmapWithText(resId, text);
            drawable = new BitmapDrawable(resources, bitmap);
        }
        
        return drawable;
    }
    
    public static Drawable createTextDrawable (String text) {
    	BitmapDrawable drawable = null;
        if ( resources == null )
        {
            drawable = null;
        }
        else
        {
        	Bitmap bitmap = createTextBitmap(text);
            drawable = new BitmapDrawable(resources, bitmap);
        }
        
        return drawable;
    }

    /**
     * Decodes the resource and makes a mutable RGB_565 copy. For non-empty text, it draws the text
     * in 22px bold white near the top-left.
     */
    public static Bitmap loadBitmapWithText (int resId, String text) {
    	Bitmap bitmap = null;
    	Bitmap thumbnailBitmap = null;
    	if ( resources == null )
        {
        	bitmap = null;
        }
        else
        {
        	// Screens narrower than 480 pixels, as reported by ErrorMessages.getScreenWidth, pass
        	// 2 rather than 1 as the second argument to BitmapUtil.decodeResource.
        	if ( ErrorMessages.getScreenWidth() < 480 )
        	{
        		thumbnailBitmap = BitmapUtil.decodeResource(resId, 2, true, true);
        	}
        	else
        	{
        		thumbnailBitmap = BitmapUtil.decodeResource(resId, 1, true, true);
        	}
        	if ( thumbnailBitmap != null )
            {
        		// copy with true returns a mutable bitmap, which the Canvas below requires;
        		// RGB_565 has no alpha channel.
        		bitmap = thumbnailBitmap.copy(Bitmap.Config.RGB_565, true);
			}
        	else
        	{
        		// When BitmapUtil returns null, the resource is decoded directly with
        		// BitmapFactory and default options.
        		Bitmap origBitmap = BitmapFactory.decodeResource(resources, resId);
        		bitmap = origBitmap.copy(Bitmap.Config.RGB_565, true);
        	}
            
            if (!StringUtils.isEmpty(text)) {
            	int width = bitmap.getWidth();
            	int height = bitmap.getHeight();
            	
            	Canvas canvas = new Canvas(bitmap);
            	if (canvas != null) {
            		Paint bitmapPaint = new Paint();
                    bitmapPaint.setDither(true);
                    bitmapPaint.setFilterBitmap(true);
                    
                    Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DEV_KERN_TEXT_FLAG);
                    textPaint.setTextSize((float) 22);
                    textPaint.setTypeface(Typeface.DEFAULT_BOLD);
                    textPaint.setColor(Color.WHITE);
                    // The text baseline sits at 1/20 of the width and 1/8 of the height, for
                    // example (24, 50) on a 480x400 bitmap. The text is not wrapped and can run
                    // past the right edge.
                    canvas.drawText(text, width / 20.0F, height / 8.0F, textPaint);
                    canvas.save(Canvas.ALL_SAVE_FLAG);
                    canvas.restore();
				}
			}
        }
        return bitmap;
    }
    
    /**
     * Creates a new 180x240 RGB_565 tile filled with a fixed opaque color. For non-empty text, it
     * draws the text in the same 22px bold white style as loadBitmapWithText.
     */
    public static Bitmap createTextBitmap (String text) {
    	Bitmap bitmap = null;
    	if ( resources == null )
        {
        	bitmap = null;
        }
        else
        {
        	int width = 180;
        	int height = 240;
        	bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        	Canvas canvas = new Canvas(bitmap);
        	if (canvas != null) {
        		Paint bitmapPaint = new Paint();
                bitmapPaint.setDither(true);
                bitmapPaint.setFilterBitmap(true);
                canvas.drawColor(0xFF12BFC2);
                if (!StringUtils.isEmpty(text)) {
                	
                    Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DEV_KERN_TEXT_FLAG);
                    textPaint.setTextSize((float) 22);
                    textPaint.setTypeface(Typeface.DEFAULT_BOLD);
                    textPaint.setColor(Color.WHITE);
                    // Integer division places the baseline at (9, 30) on the 180x240 tile.
                    canvas.drawText(text, width / 20, height / 8, textPaint);
                }
                canvas.save(Canvas.ALL_SAVE_FLAG);
                canvas.restore();
			}
        }
        return bitmap;
    }

    public static int getColor( int resId )
    {
        return getColorResource(resId);
    }

    /**
     * With pluginResources set, it takes resId's entry name, looks that name up as a color in
     * packageName and uses the match. getIdentifier returns 0 when the name is absent, which falls
     * back to the app's own color. Without pluginResources it reads the app color, and with no
     * Resources at all it returns 0, which is transparent black.
     */
    public static int getColorResource( int resId )
    {
        int color = 0;

        if ( pluginResources != null )
        {
            String name = resources.getResourceEntryName(resId);
            int id = pluginResources.getIdentifier(name, "color", packageName);

            if ( id == 0 )
            {
                color = resources.getColor(resId);
            }
            else
            {
                color = pluginResources.getColor(id);
            }
        }
        else if ( resources != null )
        {
            color = resources.getColor(resId);
        }
        
        
        return color;
    }

   
}
