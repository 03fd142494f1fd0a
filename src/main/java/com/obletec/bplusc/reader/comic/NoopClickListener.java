/*
 * Click listener that does nothing; it keeps a reader reference but never reads it.
 */
package com.obletec.bplusc.reader.comic;

import android.view.View;

class NoopClickListener implements View.OnClickListener {
    final ComicReader reader;

    NoopClickListener(ComicReader reader) {
        this.reader = reader;
    }

    @Override
    public void onClick(View v) {
    }
}
