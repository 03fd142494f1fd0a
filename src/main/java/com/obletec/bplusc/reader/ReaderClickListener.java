/*
 * Handles a DisplayView mode button: it selects the page mode held in the tapped view's
 * ReaderButton tag, then reports the tap to modeListener when one is set.
 */
package com.obletec.bplusc.reader;

import android.view.View;

class ReaderClickListener implements View.OnClickListener {

    final DisplayView view;

    ReaderClickListener(final DisplayView view) {
        super();
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        view.selectPageMode((ReaderButton) v.getTag());
        if (view.modeListener != null) {
            view.modeListener.onFormatTapped((ReaderButton) v.getTag());
        }
    }

}
