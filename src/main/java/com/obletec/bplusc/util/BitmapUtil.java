/*
 * Decodes bitmaps from a file, a raw resource or a URL with an inSampleSize, so large images are
 * loaded at reduced size. Unless a fixed sample size is requested, each decoder first decodes only
 * the bounds. It then gets a sample size from computePowerOfTwoSampleSize, which rounds the result
 * of computeSampleSize, and decodes a second time for real. The three flag-driven decoders catch
 * any exception, log it and return null.
 */
package com.obletec.bplusc.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 图片工具类
 * 
 */
public class BitmapUtil
{

    /**
     * Decodes a file scaled roughly to fit width by height, using the average of the two axis
     * ratios as the sample size. For example, a 2000x1000 image at 500x500 gives (4 + 2) >> 1 = 3.
     * width and height must be non-zero, or the integer division throws.
     */
    public static Bitmap decodeFileToSize( String fileName, int width, int height )
    {
        Options options = new Options();
        options.inPurgeable = true;
        options.inInputShareable = true;
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inJustDecodeBounds = true;

        // With inJustDecodeBounds set, this pass only fills outWidth and outHeight and returns
        // null; the bitmap is overwritten below.
        Bitmap bitmap = BitmapFactory.decodeFile( fileName, options );
        options.inJustDecodeBounds = false;

        int ratio = ( options.outWidth / width + options.outHeight / height ) >> 1;
        options.inSampleSize = ratio > 1 ? ratio : 1;
        // When ErrorMessages reports a width under 480, an image that would be decoded at full
        // size is halved anyway.
        if ( 1 == options.inSampleSize && ErrorMessages.getScreenWidth() < 480 )
        {
            options.inSampleSize = 2;
        }
        bitmap = BitmapFactory.decodeFile( fileName, options );
        return bitmap;
    }

    /**
     * 获取image后，按照指定比例压缩图片（适用于资源图片）
     * 
     * @param imageResId 图片资源id
     * @param bitmapSampleSize 图片比例inSampleSize
     * @param flag 如果为true，以bitmapSampleSize为比例压缩；否则以系统推荐实际比例为准
     * @param is16 如果为true，32bit换成16bit
     */
    public static Bitmap decodeResource( int imageResId, int bitmapSampleSize, boolean flag, boolean is16 )
    {
        InputStream inputStream = null;
        Bitmap image = null;
        try
        {
            Options options = new Options();
            options.inPurgeable = true;
            options.inInputShareable = true;
            // RGB_565 stores 16 bits per pixel instead of the default 32.
            if ( is16 )
                options.inPreferredConfig = Bitmap.Config.RGB_565;
            inputStream = ErrorMessages.getContext().getResources().openRawResource( imageResId );
            // With flag set, the caller's sample size is used as is; otherwise it acts only as a
            // lower bound on the computed size.
            if ( flag )
            {
                options.inSampleSize = bitmapSampleSize;
            }
            else
            {
                // Bounds are decoded first, on a separate pass over the resource, so that
                // outWidth and outHeight are set before the scale is computed.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeStream( inputStream, null, options );
                options.inJustDecodeBounds = false;
                // The bounds pass has consumed the stream, so it is closed and reopened, and the
                // real decode reads from the beginning.
                inputStream.close();
                inputStream = ErrorMessages.getContext().getResources().openRawResource( imageResId );
                // No minimum side and a cap of 16384 pixels: a 512x512 image (262144 pixels) gives
                // sqrt(16) = 4, already a power of two.
                int tempScale = computePowerOfTwoSampleSize( options, -1, 16384 );
                // The larger of the computed and requested sizes wins. Computed 4 with requested 2
                // gives 4, and both at 1 or below give 1.
                if ( ( tempScale > 1 ) || ( bitmapSampleSize > 1 ) )
                {
                    options.inSampleSize = tempScale > bitmapSampleSize ? tempScale : bitmapSampleSize;
                }
                else
                {
                    options.inSampleSize = 1;
                }
            }
            image = BitmapFactory.decodeStream( inputStream, null, options );
        }
        catch ( Exception e )
        {
            // Any failure, including an unknown resource id, is logged, and the method returns
            // null.
            Logger.error( "xr", "[BitmapUtil] getImgWithResAfterCompress Exception = " + e.toString() );
        }
        finally
        {
            // Closes whichever stream is current, after success or after an exception.
            if ( null != inputStream )
            {
                try
                {
                    inputStream.close();
                }
                catch ( IOException e )
                {
                    e.printStackTrace();
                }
            }
        }
        return image;
    }

    /**
     * 获取image后，按照指定比例压缩图片（适用于URL）
     * 
     * @param imageUrl 图片Uri
     * @param bitmapSampleSize 图片比例inSampleSize
     * @param flag 如果为true，以bitmapSampleSize为比例压缩；否则以系统推荐实际比例为准
     * @param is16 如果为true，32bit换成16bit
     */
    public static Bitmap decodeUrl( String imageUrl, int bitmapSampleSize, boolean flag, boolean is16 )
    {
        Bitmap image = null;
        InputStream is = null;
        try
        {
            Options options = new Options();
            options.inPurgeable = true;
            options.inInputShareable = true;
            if ( is16 )
                options.inPreferredConfig = Bitmap.Config.RGB_565;
            URL url = new URL( imageUrl );
            // This first connection feeds either the only decode or just the bounds pass.
            HttpURLConnection conn = (HttpURLConnection)url.openConnection();
            is = conn.getInputStream();

            if ( flag )
            {
                options.inSampleSize = bitmapSampleSize;
            }
            else
            {
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeStream( is, null, options );
                options.inJustDecodeBounds = false;
                // A network stream cannot be rewound, so a second connection downloads the image
                // again for the real decode.
                is.close();
                is = ( (HttpURLConnection)url.openConnection() ).getInputStream();
                int tempScale = computePowerOfTwoSampleSize( options, -1, 16384 );
                if ( tempScale > 1 || bitmapSampleSize > 1 )
                {
                    options.inSampleSize = tempScale > bitmapSampleSize ? tempScale : bitmapSampleSize;
                }
                else
                {
                    options.inSampleSize = 1;
                }
            }

            image = BitmapFactory.decodeStream( is, null, options );

        }
        catch ( Exception e )
        {
            // A bad URL, a failed connection or a decode error all end here, and null is returned.
            Logger.error( "xr", "[BitmapUtil] getImgWithUrlAfterCompress Exception = " + e.toString() );
        }
        finally
        {
            if ( null != is )
            {
                try
                {
                    is.close();
                }
                catch ( IOException e )
                {
                    e.printStackTrace();
                }
            }
        }
        return image;
    }

    /**
     * 获取image后，按照指定比例压缩图片（适用于本地文件）
     * 
     * @param filePath 图片路径
     * @param bitmapSampleSize 图片比例inSampleSize
     * @param flag 如果为true，以bitmapSampleSize为比例压缩；否则以系统推荐实际比例为准
     * @param is16 如果为true，32bit换成16bit
     */
    public static Bitmap decodeFile( String filePath, int bitmapSampleSize, boolean flag, boolean is16 )
    {
        Bitmap image = null;
        try
        {
            Options options = new Options();
            options.inPurgeable = true;
            options.inInputShareable = true;
            if ( is16 )
                options.inPreferredConfig = Bitmap.Config.RGB_565;
            if ( flag )
            {
                options.inSampleSize = bitmapSampleSize;
            }
            else
            {
                options.inJustDecodeBounds = true;
                // No reopening is needed here, because decodeFile opens the path itself on each
                // call.
                BitmapFactory.decodeFile( filePath, options );
                options.inJustDecodeBounds = false;
                int tempScale = computePowerOfTwoSampleSize( options, -1, 16384 );
                if ( tempScale > 1 || bitmapSampleSize > 1 )
                {
                    options.inSampleSize = tempScale > bitmapSampleSize ? tempScale : bitmapSampleSize;
                }
                else
                {
                    options.inSampleSize = 1;
                }
            }
            image = BitmapFactory.decodeFile( filePath, options );
        }
        catch ( Exception e )
        {
            // Unlike decodeFileToSize, errors here are caught and logged and give a null result.
            Logger.error( "xr", "[BitmapUtil] getImgWithPathAfterCompress Exception = " + e.toString() );
        }
        return image;
    }

    /**
     * Rounds computeSampleSize up to a power of two for values up to 8 (3 becomes 4, 5 becomes 8)
     * and up to a multiple of 8 above that (9 becomes 16, 17 becomes 24). A result of 0 or less
     * becomes 1.
     */
    public static int computePowerOfTwoSampleSize( Options options, int minSideLength, int maxNumOfPixels )
    {
        int tempSize = computeSampleSize( options, minSideLength, maxNumOfPixels );

        if ( tempSize <= 8 )
        {
            int newSize = 1;
            while ( newSize < tempSize )
            {
                newSize <<= 1;
            }
            return newSize;
        }
        return ( tempSize + 7 ) / 8 * 8;
    }

    /**
     * lowerBound is the smallest scale that keeps width times height within maxNumOfPixels.
     * upperBound is the largest scale that keeps both sides at least minSideLength, or 128 when
     * there is none. Passing -1 turns either limit off.
     */
    public static int computeSampleSize( Options options, int minSideLength, int maxNumOfPixels )
    {
        double w = options.outWidth;
        double h = options.outHeight;
        int lowerBound = ( maxNumOfPixels == -1 ) ? 1 : (int)Math.ceil( Math.sqrt( w * h / maxNumOfPixels ) );
        int upperBound = ( minSideLength == -1 ) ? 128
                 : (int)Math.min( Math.floor( w / minSideLength ), Math.floor( h / minSideLength ) );

        // When the limits conflict, the pixel cap wins. A 20000x20000 image with cap 16384 needs
        // lowerBound 157, which is above the default 128, so 157 is returned.
        if ( upperBound < lowerBound )
        {
            return lowerBound;
        }
        if ( maxNumOfPixels == -1 && minSideLength == -1 )
        {
            return 1;
        }
        else if ( minSideLength != -1 )
        {
            // Once the two bounds agree, a given minimum side takes priority over the pixel cap.
            return upperBound;
        }
        return lowerBound;
    }

}
