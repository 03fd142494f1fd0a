/*
 * Turns a user's drag on a seek bar, read as a percentage, into a one-based page; it updates the
 * indicator while dragging and reports the page on release.
 */
package com.obletec.bplusc.reader.pdf.toolbar;

import android.widget.SeekBar;

class IndicatorSeekListener implements SeekBar.OnSeekBarChangeListener{
    int targetPage;

    final PdfScrollableIndicatorBar indicatorBar;

    IndicatorSeekListener(PdfScrollableIndicatorBar bar) {
        this.indicatorBar = bar;
        this.targetPage = 0;
    }

    public void onProgressChanged(SeekBar seekBar, int progress,
                                  boolean fromUser) {

        if (fromUser) {
            if (indicatorBar.pageCount > 1) {
                int nTargetPage = 0;
                // At 100 the formula would give pageCount, one past the last index, so the last
                // index is used instead.
                if (progress == 100) {
                    nTargetPage = indicatorBar.pageCount - 1;
                } else {
                    // Division rounds down; for example, 10 pages at progress 45 gives index 4,
                    // which is page 5.
                    nTargetPage = indicatorBar.pageCount * progress
                            / 100;
                }
                targetPage = nTargetPage + 1;
            } else {
                targetPage = 1;
            }
            indicatorBar.updateIndicator(progress, 0);
        }
    }

    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    public void onStopTrackingTouch(SeekBar seekBar) {
        if (indicatorBar.progressListener != null) {
            indicatorBar.progressListener.onProgressChanged(targetPage, 0);
        }
    }
}
