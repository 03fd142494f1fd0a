/*
 * Supplies the gallery with one PdfZoomImageView per PDF page, rendering each page's bitmap
 * through the document and keeping the views in a map keyed by page position. Pages are rendered
 * either fitted to the screen or, after setViewRect or restoreState, onto a selected rectangle
 * whose scale, size and offset are computed lazily and then shared by every later page. getView
 * trims the cache around the requested page before rendering, so moving one page at a time
 * recycles only the view two pages away. The scale state can be flattened with serializeState and
 * passed back into the constructor to restore it.
 */
package com.obletec.bplusc.reader.pdf.gallery;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;

import com.obletec.bplusc.prefs.PreferenceStore;
import com.obletec.bplusc.reader.pdf.PDFMainActivity;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.StringUtils;
import com.foxit.service.FoxitDoc;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

/**
 * Adapter for PDF images in the gallery.
 * 
 */
public class PdfPageAdapter extends BaseAdapter
{
    public final String logTag = "PDFGallery";

    /** Data members. */
    private PDFMainActivity activity;
    private Context context;
    private FoxitDoc document;
    private int pageCount = 0;
    /**
     * When true, pages are rendered through renderPageToRect using viewRect; when false,
     * renderPageFit fits the whole page to the screen.
     */
    private boolean rectMode = false;
    /**
     * Set whenever the rectangle or the scale mode changes; renderPageToRect recomputes the scale,
     * size and offset fields only while this is true.
     */
    private boolean sizeDirty;
    private Rect viewRect;
    
    /**
     * Horizontal and vertical render scale, passed both to getPageBitmap and to each new view's
     * setOffsetAndScale; 1 in fit mode.
     */
    private float scaleX;
    private float scaleY;
    /**
     * Pan applied to the next view returned by getView, consumed once and then set to NONE.
     */
    private PageDirection pendingDirection;
    
    /**
     * Size in screen pixels of the rendered rectangle; also used to size a blank view when
     * rendering fails.
     */
    private float pageWidth;
    private float pageHeight;
    /**
     * Top-left corner of the rectangle in screen pixels; the bitmap is requested from the negated
     * offset so the rectangle starts at the bitmap origin.
     */
    private float offsetX;
    private float offsetY;

    /** Cached page views by position. */
    private Map bitmapCache = new HashMap();

    /**
     * Constructs an adapter storing images of a PDF document.
     * 
     * @param context hosting PDF activity
     * @param doc document to render
     * @param contentPageCount number of pages
     * @param serializedState string encoding zoom state of parent view
     */
    public PdfPageAdapter(Context context, FoxitDoc doc, int contentPageCount, String serializedState)
    {
        this.activity = (PDFMainActivity)context;
        this.context = context;
        this.document = doc;
        this.pageCount = contentPageCount;
        
        // An empty state means no rectangle was saved, so the adapter starts in fit mode;
        // otherwise it restores the rectangle and enters rect mode.
        if (StringUtils.isEmpty(serializedState))
        {
            resetScale();
        } else {
            restoreState(serializedState);
        }
    }

    public synchronized void setPendingDirection(PageDirection value)
    {
        pendingDirection = value;
    }
    
    /**
     * Makes room before a new view is cached at position. Example: with pages 3 and 4 cached, a
     * request for 5 finds 4 and recycles 3; with 5 and 6 cached, a request for 4 finds 5 and
     * recycles 6. A request next to no cached page, such as a jump from 4 to 10, recycles and
     * drops every cached view.
     */
    public void trimCache(Integer position)
    {
        if(bitmapCache.containsKey(position))
        {
            // The page is already cached, so getView reuses it and nothing is dropped.
            return;
        }

        // The previous page is cached, so the move is forward and the page two behind is dropped;
        // the null check covers a page that was never cached.
        if(bitmapCache.containsKey(position-1))
        {
            PdfZoomImageView oldItem = (PdfZoomImageView)bitmapCache.get(position - 2);
            if(oldItem != null)
            {
                bitmapCache.remove(position - 2);
                oldItem.recycle();
            }
        }
        else if(bitmapCache.containsKey(position+1))
        {
            PdfZoomImageView oldItem = (PdfZoomImageView)bitmapCache.get(position + 2);
            if(oldItem != null)
            {
                bitmapCache.remove(position + 2);
                oldItem.recycle();
            }
        }
        else
        {
            clearCache();
        }
    }
    
    /**
     * Keeps the first view stored for a position; a later view for the same position is not
     * cached.
     */
    public void addImageToCache(Integer position,PdfZoomImageView bitmap)
    {
        Logger.info("","addImageToCache() position = " + position);
        if(!bitmapCache.containsKey(position))
        {
            bitmapCache.put(position, bitmap);
        }
    }
    
    public PdfZoomImageView getCachedImage(Integer position)
    {
        return (PdfZoomImageView) bitmapCache.get(position);
    }
    
    /**
     * Returns the number of pages.
     */
    @Override
    public int getCount()
    {
        return pageCount;
    }

    /**
     * Returns the position itself as the item.
     */
    @Override
    public Object getItem(int position)
    {
        return position;
    }

    /**
     * Returns the position as the item ID.
     */
    @Override
    public long getItemId(int position)
    {
        return position;
    }

    /**
     * Returns the view for the image at the given position.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
    	PdfZoomImageView imageView = null;
        // Runs on every call, including calls for neighbouring pages, so the recorded position is
        // the one last requested from the adapter rather than necessarily the page on screen.
        PDFMainActivity.pendingPage = position;
        PreferenceStore.setPdfPosition(position);
        PreferenceStore.commit();
        
    	if (null != bitmapCache)
        {
    		imageView = getCachedImage(position);
    		if (null == imageView)
    		{
				trimCache(position);

                Bitmap bitmap = null;
                
                try
                {
                	if(rectMode)
            		{
                		bitmap = renderPageToRect(position);
            		}
            		else
            		{
                		bitmap = renderPageFit(position, PreferenceStore.isHorizontalScreen());
            		}
                    Logger.debug(logTag, "new PDFImageView pos:" + position);
                }
				catch (OutOfMemoryError e)
				{
					// Rendering ran out of memory; bitmap stays null so a blank view is still
					// created and the gallery gets a view for this page.
					System.gc();
					if(bitmap != null && !bitmap.isRecycled())
					{
						bitmap.recycle();
					}
					bitmap = null;
					Logger.info("","OutOfMemoryError");
				}
                
                // Without a bitmap the view is sized from the stored pageWidth and pageHeight
                // fields; otherwise from the rendered bitmap.
                if (bitmap == null)
                {
                    imageView = new PdfZoomImageView(context, (int) pageWidth, (int) pageHeight, PreferenceStore.isHorizontalScreen());
                }
                else
                {
                    imageView = new PdfZoomImageView(context, bitmap.getWidth(), bitmap.getHeight(), PreferenceStore.isHorizontalScreen());
                }
                // The view is cached before it is configured; the same object is returned, so the
                // setup below also applies to the cached entry.
                addImageToCache(position, imageView);
                
                
                Logger.debug(logTag, "new PDFImageView pos:" + position);
                imageView.setDocument(document);
                imageView.setId(position);
                imageView.setLayoutParams(new Gallery.LayoutParams(Gallery.LayoutParams.MATCH_PARENT, Gallery.LayoutParams.MATCH_PARENT));
                imageView.setImageBitmap(bitmap);
                // Passes the current mode's offset and scale and the activity's zoom level, so a
                // new page opens at the same zoom as the page being left.
                imageView.setOffsetAndScale(offsetX, offsetY, scaleX, scaleY);
                imageView.zoomToCenter(activity.getZoom());
                imageView.centerPage();
                imageView.setPageIndex(position);
                // On a page change this listener clears the tiles of every cached view through
                // releaseBitmaps.
                imageView.setPageChangeListener(new GalleryCacheListener(this));
    		}
            
            // Applies to cached and newly built views alike; NONE and Current reach the default
            // branch and only reset the value.
            if (imageView != null && pendingDirection != null)
            {
                float[] matrix = new float[9];
                Matrix imgMatrix = imageView.getImageMatrix();
                imgMatrix.getValues(matrix);
                
                switch (pendingDirection)
                {                    
                    // Shifts the page by minus its current horizontal translation so its left edge
                    // sits at the screen's left edge.
                    case Next:
                        imgMatrix.getValues(matrix);
                        imageView.panBy(-matrix[Matrix.MTRANS_X], 0);
                        break;

                    // Shifts the page so the zoomed page's right edge meets the screen's right
                    // edge. Example: screenWidth 1080, zoom 2 and page width 800 give zoomWidth
                    // 1600; from a translation of 0 the shift is 1080 - 1600 - 0 = -520, and a
                    // translation of -520 puts the right edge at 1080.
                    case Previous:
                        float zoomWidth = imageView.getZoom() * imageView.getPageWidth();                        
                        float x = matrix[Matrix.MTRANS_Y];
                        float previousPageRight = matrix[Matrix.MTRANS_X] + zoomWidth;

                        imageView.panBy(PDFMainActivity.screenWidth - zoomWidth - matrix[Matrix.MTRANS_X], 0);
                        break;

                    default:
                    	// do nothing
                        break;
                }
                
                // Resetting here makes the pan happen once, not each time the gallery asks for a
                // view.
                pendingDirection = PageDirection.NONE;
            }
        }

        return imageView;
    }

    /**
     * Marking the size dirty makes the next render recompute scale and offsets, and clearing the
     * cache forces every page to be rendered again with them.
     */
    public void setViewRect(Rect newViewRect)
    {
        viewRect = newViewRect;
        rectMode = true;
        sizeDirty = true;

        clearCache();
    }
    
    /**
     * Returns to whole-page rendering with identity scale and no offset, recycling all cached
     * views so they are rebuilt at the fitted size.
     */
    public void resetScale()
    {
        rectMode = false;
        sizeDirty = true;
        offsetX = 0;
        offsetY = 0;
        scaleY = 1;
        scaleX = 1;

        clearCache();
    }
    
    private Bitmap renderPageToRect(int position)
    {
    	try
    	{
	        // The size fields come from the first page rendered after a change and are reused for
	        // every later page until sizeDirty is set again.
	        if (sizeDirty)
	        {
	            float scale;	            
	            // Landscape takes the larger ratio so the rectangle fills the screen; portrait
	            // takes the smaller so all of it fits. Example: a 1080x1920 screen and a 540x960
	            // rectangle give 2 either way, so the rendered area is 1080x1920.
	            if (PreferenceStore.isHorizontalScreen())
	            {
	            	scale = Math.max((float) PDFMainActivity.screenWidth/ viewRect.width(), (float) PDFMainActivity.screenHeight/ viewRect.height());
	            }
	            else
	            {
	            	scale = Math.min((float) PDFMainActivity.screenWidth/ viewRect.width(), (float) PDFMainActivity.screenHeight/ viewRect.height());
	            }
	            
	            pageWidth = viewRect.width() * scale;
	            pageHeight = viewRect.height() * scale;
	
	            float pdfPageWidth = document.GetPageSizeX(position);
	            float pdfPageHeight = document.GetPageSizeY(position);
	            float minPdfFactor;
	            if (PreferenceStore.isHorizontalScreen())
	            {
	            	minPdfFactor = Math.max(PDFMainActivity.screenWidth/ pdfPageWidth, PDFMainActivity.screenHeight/ pdfPageHeight);
	            }
	            else
	            {
	            	minPdfFactor = Math.min(PDFMainActivity.screenWidth/ pdfPageWidth, PDFMainActivity.screenHeight/ pdfPageHeight);
	            }
	            
	            // Ratio of the fitted page width to the rectangle width, and likewise for height,
	            // using the same fit-or-fill factor for the whole page.
	            scaleX = minPdfFactor * pdfPageWidth/  viewRect.width();
	            scaleY = minPdfFactor * pdfPageHeight/  viewRect.height();
	
	            // The rectangle's corner is converted with the same scale as its size.
	            offsetX = viewRect.left * scale;
	            offsetY = viewRect.top * scale;
	
	            sizeDirty = false;
	        }
	
	        return document.getPageBitmap(
	                position,
	                Math.round(0 - offsetX),
	                Math.round(0 - offsetY),
	                Math.round(pageWidth),
	                Math.round(pageHeight),
	                scaleX,
	                scaleY,
	                0);
    	}catch (OutOfMemoryError e) {
    		// Memory is reclaimed before the error is rethrown to getView, which then builds a
    		// blank view.
    		System.gc();
    		throw e;
    	}
    }
    
    private Bitmap renderPageFit(int position, boolean isLandscape)
    {
    	try
    	{
	        float pdfPageWidth = document.GetPageSizeX(position);
	        float pdfPageHeight = document.GetPageSizeY(position);
	        float minPdfFactor;
	        float initScale = 0.0f;
	        // Same fit-or-fill rule as in rect mode, applied to the whole page. Example: on a
	        // 1080x1920 portrait screen a 612x792 page gives ratios 1.7647 and 2.4242; the smaller
	        // one yields a 1080x1397 bitmap.
	        if (PreferenceStore.isHorizontalScreen())
	        {
	        	initScale = PDFMainActivity.screenWidth/ pdfPageWidth;
	        	float extendScale = PDFMainActivity.screenHeight/ pdfPageHeight;
	        	minPdfFactor = Math.max(initScale, extendScale);
	        }
	        else
	        {
	        	initScale = PDFMainActivity.screenWidth/ pdfPageWidth;
	        	float extendScale = PDFMainActivity.screenHeight/ pdfPageHeight;
	        	minPdfFactor = Math.min(initScale, extendScale);
	        }
	        
	        // These locals shadow the fields, so the pageWidth and pageHeight fields keep whatever
	        // rect mode or restoreState last set.
	        int pageWidth= (int) (minPdfFactor*pdfPageWidth);
	        int pageHeight = (int) (minPdfFactor*pdfPageHeight);
	        
	        // Scale 1 because the bitmap is already rendered at the fitted size; these values also
	        // reach each new view through setOffsetAndScale.
	        scaleX = 1.0f;
	        scaleY = 1.0f;
	        return document.getPageBitmap(position, pageWidth, pageHeight, scaleX, scaleY, 0);
    	}catch (OutOfMemoryError e) {
    		System.gc();
    		throw e;
    	}
    }
        
    /**
     * Every cached view is recycled before the map is emptied, so views handed out earlier have
     * been recycled too.
     */
    public void clearCache()
    {
        if (null != bitmapCache)
    	{
    		@SuppressWarnings("rawtypes")
			Iterator it = bitmapCache.entrySet().iterator();
    		while (it.hasNext())
    		{
    		    @SuppressWarnings("rawtypes")
    		    Map.Entry pairs = (Map.Entry)it.next();
    		    PdfZoomImageView view = (PdfZoomImageView)pairs.getValue();
    		    view.recycle();
    		}
    		bitmapCache.clear();
    	}
    }
    
    public void setSizeDirty(boolean value)
    {
        sizeDirty = value;
    }
    
    /**
     * Writes ten values separated by underscores with a trailing one, e.g.
     * "1.5_1.5_1080.0_1920.0_0.0_0.0_0_0_540_960_"; String.split drops the trailing empty token,
     * so restoreState reads exactly indices 0 to 9. viewRect must already be set, which happens
     * only in setViewRect or restoreState.
     */
    public String serializeState()
    {
        //scaleX_scaleY_pageWidth_pageHeight_offsetX_offsetY_left_top_right_bottom
        StringBuilder builder = new StringBuilder();
        builder.append(scaleX).append("_");
        builder.append(scaleY).append("_");
        builder.append(pageWidth).append("_");
        builder.append(pageHeight).append("_");
        builder.append(offsetX).append("_");
        builder.append(offsetY).append("_");
        builder.append(viewRect.left).append("_");
        builder.append(viewRect.top).append("_");
        builder.append(viewRect.right).append("_");
        builder.append(viewRect.bottom).append("_");
        
        return builder.toString();
    }
    
    public void restoreState(String data)
    {
        String[] tokens = data.split("_");
        scaleX = Float.parseFloat(tokens[0]);
        scaleY = Float.parseFloat(tokens[1]);
        pageWidth = Float.parseFloat(tokens[2]);
        pageHeight = Float.parseFloat(tokens[3]);
        offsetX = Float.parseFloat(tokens[4]);
        offsetY = Float.parseFloat(tokens[5]);
        viewRect = new Rect(
            Integer.parseInt(tokens[6]),
            Integer.parseInt(tokens[7]),
            Integer.parseInt(tokens[8]),
            Integer.parseInt(tokens[9]));
        
        // Restored state always enters rect mode, and sizeDirty makes the first render recompute
        // the scale, size and offset fields from viewRect.
        rectMode = true;
        sizeDirty = true;
    }

    /**
     * Returns the live map, so changes made through it change the adapter's cache.
     */
    public Map getBitmapCache()
    {
        return bitmapCache;
    }
    
    /**
     * Unlike clearCache, the views stay cached and only their tiles are cleared; any exception
     * during the walk is swallowed.
     */
    public void releaseBitmaps()
    {
    	try
    	{
			if (null != bitmapCache)
			{
				PdfZoomImageView view = null;
				Set<Entry<Integer, PdfZoomImageView>> set = bitmapCache.entrySet();
				for (Iterator<Entry<Integer, PdfZoomImageView>> it = set.iterator(); it.hasNext();)
				{
					Entry<Integer, PdfZoomImageView> entry = it.next();
					view = entry.getValue();
					if (null != view)
					{
						view.clearTile();
					}
				}
			}
    	}
    	catch (Exception e) {
		}
    }
}
