package com.obletec.bplusc.reader.pdf.gallery;

import android.view.View;
import android.widget.AdapterView;

/**
 * Listener that realigns images in the gallery when an item is selected.
 */
class ItemSelectionListener implements AdapterView.OnItemSelectedListener
{
    /** Parent gallery. */
    final PDFGallery gallery;

    /**
     * Constructs a listener for the parent gallery.
     */
    ItemSelectionListener(PDFGallery host)
    {
        gallery = host;
    }
    
    /**
     * Realigns the images, schedules rendering of the selected
     * image and records whether the first or last page is selected.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
    {
        // Alignment runs before rendering so the selected page renders at its final position.
        gallery.alignImages();
        ((PdfZoomImageView)view).scheduleRender();
        
        // Both flags can be true at once when the gallery has a single page.
        gallery.showHeadToast = (position == 0);
        gallery.showEndToast = (position == (gallery.getCount() - 1));
    }

    /** Unused callback. */
    @Override
    public void onNothingSelected(AdapterView<?> parent)
    {
    }
}
