/*
 * Tracks drags on the progress view's seek bar: it stores the raw progress on the view and
 * converts it to a one-based target page. On release it reports that page to the view's listener,
 * and it logs an event when a drag starts.
 */
package com.obletec.bplusc.reader.pdf.toolbar;

import android.widget.SeekBar;

class ProgressViewSeekListener implements SeekBar.OnSeekBarChangeListener{
    int targetPage;

    final PDFReaderProgressView progressView;

    ProgressViewSeekListener(PDFReaderProgressView view) {
        this.progressView = view;
        targetPage = 0;
    }

    public void onProgressChanged(SeekBar seekBar, int progress,
                                  boolean fromUser) {

        if (fromUser) {
            progressView.currentProgress = progress;
            if (progressView.pageCount > 1) {
                int nTargetPage = 0;
                // Progress 100 would map to pageCount, one past the last index, so the last index
                // is used; for example, 8 pages at progress 50 gives index 4, which is page 5.
                if (progress == 100) {
                    nTargetPage = progressView.pageCount - 1;
                } else {
                    nTargetPage = progressView.pageCount * progress
                            / 100;
                }
                targetPage = nTargetPage + 1;
            } else {
                targetPage = 1;
            }
        }
    }

    public void onStartTrackingTouch(SeekBar seekBar) {
        progressView.reportEvent("book_pro_flipProBar", "");
    }

    public void onStopTrackingTouch(SeekBar seekBar) {
        progressView.currentProgress = seekBar.getProgress();

        // A negative progress is stored as 0; values of 0 and above are kept.
        progressView.currentProgress = progressView.currentProgress < 1 ? 0
                : progressView.currentProgress;

        if (progressView.progressListener != null) {
            progressView.progressListener.onProgressChanged(targetPage, 0);
        }
    }
}
