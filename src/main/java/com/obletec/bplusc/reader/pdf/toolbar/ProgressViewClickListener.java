/*
 * Forwards clicks on the progress view's buttons to its progress listener, passing the clicked
 * view's tag as a reader button; clicks are ignored when no listener is set.
 */
package com.obletec.bplusc.reader.pdf.toolbar;

import android.view.View;

import com.obletec.bplusc.reader.ReaderButton;

class ProgressViewClickListener implements View.OnClickListener {

    final PDFReaderProgressView progressView;

    ProgressViewClickListener(PDFReaderProgressView view) {
        this.progressView = view;
    }

    @Override
    public void onClick(View v) {
        if (progressView.progressListener != null) {
            progressView.progressListener.onButtonClicked((ReaderButton) v.getTag());
        }
    }
}
