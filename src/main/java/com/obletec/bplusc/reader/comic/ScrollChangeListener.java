/*
 * Handles a jump from the progress bar: turns auto-play off, moves comicView to the chosen page
 * and refreshes the progress display.
 */
package com.obletec.bplusc.reader.comic;

import com.obletec.bplusc.reader.ReaderButton;
import com.obletec.bplusc.reader.widget.BarListener;
import com.obletec.bplusc.util.Logger;

class ScrollChangeListener implements BarListener {
    final ComicReader reader;

    ScrollChangeListener(ComicReader reader) {
        this.reader = reader;
    }

    @Override
    public void onProgressChanged(int jumPage, int oltFlips) {
        if (this.reader.comicView != null) {
            this.reader.autoPlayActive = false;
            this.reader.stopAutoPlayAndReset();
            Logger.debug("ComicReader", "notifyScrollChange() jumPage = " + (jumPage - 1));
            // jumPage is one-based, so jumPage 5 moves to page index 4; oltFlips is not read.
            this.reader.comicView.toPageIndex(jumPage - 1);
            // The refresh shows the one-based current page and the page count.
            if (this.reader.comicView != null) {
                this.reader.updateProgressDisplay(this.reader.comicView.getCurrentPage() + 1, this.reader.comicView.getPageCount());
            }
        }
    }

    @Override
    public void onButtonClicked(ReaderButton btn) {
    }
}
