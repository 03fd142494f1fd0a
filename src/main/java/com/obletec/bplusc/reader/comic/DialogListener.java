/*
 * Forwards display-view events to the reader: a tapped format button goes to onAutoPlayModeChecked
 * and a changed format to onPictureModeChecked, each with the button passed on.
 */
package com.obletec.bplusc.reader.comic;

import com.obletec.bplusc.reader.DisplayViewListener;
import com.obletec.bplusc.reader.ReaderButton;

class DialogListener implements DisplayViewListener {
    final ComicReader reader;

    DialogListener(ComicReader reader) {
        this.reader = reader;
    }

    @Override
    public void onFormatTapped(ReaderButton btn) {
        this.reader.onAutoPlayModeChecked(btn);
    }

    @Override
    public void onFormatChanged(ReaderButton btn) {
        this.reader.onPictureModeChecked(btn);
    }
}
