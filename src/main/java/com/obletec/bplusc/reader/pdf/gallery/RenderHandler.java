/*
 * Builds detail tiles for one PdfZoomImageView on the looper of the thread that created it: for
 * message 100 it frees the previous tile, calls buildTile for the current zoom and pan, and
 * redraws the view.
 */
package com.obletec.bplusc.reader.pdf.gallery;

import android.os.Handler;
import android.os.Message;

class RenderHandler extends Handler {
    final PdfZoomImageView view;

    RenderHandler(PdfZoomImageView view) {
        super();
        this.view = view;
    }

    @Override
    public void handleMessage(final Message msg) {
        switch (msg.what) {
        case 100:
            synchronized (this) {
                if (view.tile != null) {
                    view.tile.recycle();
                    view.tile=null;
                }
                view.tile = view.buildTile();
                view.invalidate();
            }
            break;
        }

    }
}
