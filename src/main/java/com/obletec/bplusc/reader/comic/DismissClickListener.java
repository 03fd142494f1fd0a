/*
 * On click, closes the reader and then dismisses the reader's offline end dialog.
 */
package com.obletec.bplusc.reader.comic;

import android.view.View;

class DismissClickListener implements View.OnClickListener {
    final ComicReader reader;

    DismissClickListener(ComicReader reader) {
        this.reader = reader;
    }

    @Override
    public void onClick(View v) {
        this.reader.closeReader();
        this.reader.offlineEndDialog.dismiss();
    }
}
