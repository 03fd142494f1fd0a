/*
 * Holds one rendered piece of a page, along with the page width and page-relative offset it was
 * rendered for, and redraws it scaled to the page's current size and position. PdfZoomImageView
 * builds it in buildTile, draws it from onDraw and frees it with recycle.
 */
package com.obletec.bplusc.reader.pdf.gallery;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

public class PageTile {
    public float  left       = 0;

    public float  top        = 0;

    /**
     * Page width on screen when the tile was rendered; draw divides the new page width by it to
     * get the scale.
     */
    public float  viewWidth  = 0;

    public float  viewHeight = 0;

    /**
     * Source offset within the page at render time; draw scales it along with the page.
     */
    public int    srcLeft;

    public int    srcTop;

    public int    srcWidth;

    public int    srcHeight;

    public int pageIndex;
    
    public Bitmap bitmap;

    private Matrix matrix;
    
    private Paint paint;

    public PageTile(int pageIndex,float left, float top, float viewWidth, float viewHeight, int srcLeft, int srcTop, int srcWidth,
            int srcHeight,  Bitmap bitmap) {
        this.left = left;
        this.top = top;
        this.viewWidth = viewWidth;
        this.viewHeight = viewHeight;
        this.srcLeft = srcLeft;
        this.srcTop = srcTop;
        this.srcWidth = srcWidth;
        this.srcHeight = srcHeight;
        this.pageIndex = pageIndex;
        this.bitmap = bitmap;
        
        matrix = new Matrix();
        
        paint = new Paint();
        paint.setAntiAlias(true);
    }

    /**
     * The intermediate terms cancel, leaving targetX = left − srcLeft × scale. Example: a tile
     * rendered at viewWidth 1000 and drawn at 1500 gets scale 1.5; with srcLeft 20 and left 100
     * the bitmap starts at x = 70.
     */
    public void draw(Canvas canvas, float left, float top, float newWidth, float newHeight) {
        // After recycle the bitmap is null, so drawing a recycled tile returns here before it can
        // touch the nulled matrix and paint.
        if(bitmap == null || bitmap.isRecycled()){
            return;
        }
        
        float scale = newWidth / viewWidth;

        float newSrcLeft = srcLeft * scale;
        float newSrcTop = srcTop * scale;

        float oldLeft = this.left - srcLeft + newSrcLeft;
        float oldTop = this.top - srcTop + newSrcTop;

        float targetX = oldLeft - newSrcLeft + (left - oldLeft);
        float targetY = oldTop - newSrcTop + (top - oldTop);

        matrix.reset();
        matrix.setScale(scale, scale);
        matrix.postTranslate(targetX, targetY);
        canvas.drawBitmap(bitmap, matrix, paint);
    }

    public void recycle(){
        if(bitmap != null && !bitmap.isRecycled()){
            bitmap.recycle();
        }
        bitmap = null;
        matrix = null;
        paint = null;
    }
}
