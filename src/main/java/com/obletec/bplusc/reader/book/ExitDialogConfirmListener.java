/*
 * Hides firstChapterDialog, then finishes the reader activity.
 */
package com.obletec.bplusc.reader.book;

import android.view.View;

class ExitDialogConfirmListener implements View.OnClickListener {
    final BookReader reader;

    ExitDialogConfirmListener(BookReader r) {
        reader = r;
    }

    @Override
    public void onClick(View v) {
        reader.firstChapterDialog.hide();
        reader.finish();
    }
}
