/*
 * On click, closes the reader and then dismisses the reader's end dialog, in that order.
 */
package com.obletec.bplusc.reader.comic;

import android.view.View;

class CloseDialogListener implements View.OnClickListener {
    final ComicReader reader;

    CloseDialogListener(ComicReader reader) {
        this.reader = reader;
    }

    @Override
    public void onClick(View v) {
        this.reader.closeReader();
        this.reader.endDialog.dismiss();
    }
}
