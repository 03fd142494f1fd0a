/*
 * Forwards a toolbar button press to the view's crop callback, chosen by the button id that
 * createToolbar set (0, 1 or 2), then hides the toolbar. setCropActionListener must have been
 * called first; other ids do nothing.
 */
package com.obletec.bplusc.reader.pdf.gallery;

import android.view.View;

class ToolbarClickListener implements View.OnClickListener {
    final PdfZoomImageView view;
    
    
    ToolbarClickListener(PdfZoomImageView view) {
        super();
        this.view = view;
    }


    public void onClick(View v) {
        switch (v.getId()) {
        case 0:
            view.cropActionListener.onCropMove();
            view.toolbar.setVisibility(View.GONE);
            break;
        case 1:
            view.cropActionListener.onCropStart();
            view.toolbar.setVisibility(View.GONE);
            break;
        case 2:
            view.cropActionListener.onCropEnd();
            view.toolbar.setVisibility(View.GONE);
            break;
        }
    }

};
