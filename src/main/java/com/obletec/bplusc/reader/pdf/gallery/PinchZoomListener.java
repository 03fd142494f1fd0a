/*
 * Turns two-finger movement over the gallery into zoom changes on the touched page view. A down
 * event records the view's zoom and resets the finger spread; the first two-pointer move records
 * the spread, and each later move zooms to the recorded zoom times the ratio of current to initial
 * spread, centred between the fingers. The new zoom is also stored on the activity and passed on
 * so the neighbouring pages are adjusted. Events are never consumed, so the gallery still receives
 * them.
 */
package com.obletec.bplusc.reader.pdf.gallery;

import android.view.MotionEvent;
import android.view.View;

import com.obletec.bplusc.reader.pdf.PDFMainActivity;

/**
 * Proxy touch listener responsible for
 * pinch-zoom of images in the gallery.
 */
class PinchZoomListener implements View.OnTouchListener
{
    /** Parent gallery. */
    final PDFGallery gallery;

    /** Initial pinch geometry. */
    float initialScale, initialSpread;

    /**
     * Constructs a listener for the parent gallery.
     */
    PinchZoomListener(PDFGallery host)
    {
        gallery = host;
    }

    /**
     * Handles the zoom multi-touch events.
     */
    @Override
    public boolean onTouch(View view, MotionEvent event)
    {
        // Pinching is ignored while the gallery is dragging or zoom is disabled.
        if (gallery.zoomEnabled && !gallery.dragging)
        {
            PdfZoomImageView touchedView = gallery.touchedView;
            // The instanceof test also rejects a null touchedView.
            if (touchedView instanceof PdfZoomImageView)
            {
                gallery.currentView = touchedView;
                
                // store initial zoom
                if (event.getAction() == MotionEvent.ACTION_DOWN)
                {
                    // Zero marks the spread as not yet captured for this gesture.
                    initialSpread = 0;
                    initialScale = gallery.currentView.getZoom();
                    gallery.locked = false;
                }
                
                if (event.getAction() == MotionEvent.ACTION_MOVE
                    && event.getPointerCount() == 2)
                {
                    // The gallery stays locked while two fingers move; the next down event clears
                    // it.
                    gallery.locked = true;
                    
                    // compute initial spread
                    float dx = event.getX(0) - event.getX(1);
                    float dy = event.getY(0) - event.getY(1);
                    float spread = (float)Math.sqrt(dx*dx + dy*dy);
                    if (initialSpread == 0)
                    {
                        initialSpread = spread;
                    }
                    else
                    {
                        //scale and translate contents
                        float scale = spread/initialSpread;
                        // Example: an initial spread of 200 pixels now at 300 gives scale 1.5, so
                        // a page that started at zoom 2 goes to 3. dx / 2 + x1 equals (x0 + x1) /
                        // 2, the midpoint between the fingers.
                        gallery.currentView.zoomAt(initialScale *scale,
                            dx / 2 + event.getX(1), dy / 2 + event.getY(1));
                       
                        ((PDFMainActivity)gallery.context).setZoom(initialScale * scale);
                        // Hands the zoomed view and the selected position to the gallery so the
                        // neighbouring pages are adjusted to it.
                        gallery.adjustNeighbors(gallery.currentView, gallery.selectedPosition);
                    }
                }
            }
        }

        // Returning false leaves the event unconsumed.
        return false;
    }
}
