/*
 * Cleans up after the full-screen image viewer closes. It removes the viewer from the page
 * container, asks the current page entry to restore its image, and recycles the viewer's bitmap.
 */
package com.obletec.bplusc.reader.book;

import android.graphics.Bitmap;

import com.neusoft.html.view.gestrue.PicWatchView;

class PicWatchDismissObserver implements PicWatchView.GestrueViewObserver {
    
    private Bitmap bitmap;
    private BookInteractiveHandler reader;
    
    PicWatchDismissObserver(BookInteractiveHandler reader, Bitmap bitmap) {
        super();
        this.reader = reader;
        this.bitmap = bitmap;
    }
    
    @Override
    public void onDismiss() {
        reader.pageContainer.removeView(reader.picWatchView);
        if (null != reader.currentPage) {
            if (null != reader.currentPage.getPageEntry()){
                reader.currentPage.getPageEntry().recoverImage();
            }
        }
        // The bitmap is recycled at most once and must not be drawn afterwards; the viewer
        // reference is dropped with it.
        if (null != bitmap && !bitmap.isRecycled()) {
            bitmap.recycle();
            reader.picWatchView = null;
        }
    }
}
