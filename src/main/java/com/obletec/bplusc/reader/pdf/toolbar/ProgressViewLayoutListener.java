/*
 * Passes the progress view's content height to the view once layout has measured it.
 */
package com.obletec.bplusc.reader.pdf.toolbar;

import android.view.ViewTreeObserver;

class ProgressViewLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener{

    final PDFReaderProgressView progressView;

    ProgressViewLayoutListener(PDFReaderProgressView view) {
        this.progressView = view;
    }

    public void onGlobalLayout() {
        // The listener is removed first, so the height is read and applied only once rather than
        // on every later layout pass.
        progressView.contentView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        int n = progressView.contentView.getHeight();
        progressView.updateHeight(n);
    }
}
