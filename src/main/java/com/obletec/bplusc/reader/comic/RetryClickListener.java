/*
 * Read-again button of the offline end dialog: works like ReAgainClickListener but without the
 * network check; it returns comicView to index 0, stops auto-play when on and dismisses
 * offlineEndDialog.
 */
package com.obletec.bplusc.reader.comic;

import android.view.View;

class RetryClickListener implements View.OnClickListener {
    final ComicReader reader;

    RetryClickListener(ComicReader reader) {
        this.reader = reader;
    }

    @Override
    public void onClick(View v) {
        this.reader.startTrackOnEvent("comi_endDia_reaAgai", "");
        if (this.reader.comicView != null) {
            this.reader.comicView.toPageIndex(0);
        }
        if (this.reader.displayView != null && this.reader.displayView.isAutoPlay()) {
            this.reader.stopAutoPlayAndReset();
        }
        this.reader.offlineEndDialog.dismiss();
    }
}
