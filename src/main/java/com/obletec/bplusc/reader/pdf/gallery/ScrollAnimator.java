package com.obletec.bplusc.reader.pdf.gallery;

/**
 * Helper class used for kinetic gallery scrolling.
 */
class ScrollAnimator implements Runnable
{
    /** Parent gallery. */
    final PDFGallery gallery;
    
    /** Image view being animated. */
    final PdfZoomImageView target;

    /** Animation parameters. */
    final float totalDuration, speed;    
    final long startTime;
    final int position;

    /**
     * Constructs an animator over the specified image view.
     */
    ScrollAnimator(PDFGallery host,
        float duration, long start,
        PdfZoomImageView view, float scrollSpeed, int pos)
    {
        gallery = host;
        
        totalDuration = duration;
        startTime = start;
        target = view;
        speed = scrollSpeed;
        position = pos;
    }

    /**
     * Updates the image's position, adjusts the adjacent
     * images and continues the animation if time remains.
     */
    @Override
    public void run()
    {
        long current = System.currentTimeMillis();
        // Elapsed time is capped so the final frame lands exactly at speed times duration.
        float elapsedTime = Math.min(totalDuration, current - startTime);

        // Pans only by the change since the last frame; pendingScroll holds the total applied so
        // far.
        target.panBy(0, speed*elapsedTime - gallery.pendingScroll);
        gallery.pendingScroll = speed*elapsedTime;
        gallery.adjustNeighbors(target, position);

        if (elapsedTime < totalDuration)
        {
            // Reposts itself each frame until the duration is used up, then renders once at rest.
            gallery.handler.post(this);
        }
        else
        {
            target.scheduleRender();
        }
    }
}
