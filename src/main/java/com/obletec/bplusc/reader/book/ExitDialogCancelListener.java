/*
 * Dismisses firstChapterDialog and sends the reader to its current chapter rather than closing it.
 */
package com.obletec.bplusc.reader.book;

import android.view.View;

class ExitDialogCancelListener implements View.OnClickListener {
    final BookReader reader;

    ExitDialogCancelListener(BookReader r) {
        reader = r;
    }

    @Override
    public void onClick(View v) {
        reader.firstChapterDialog.dismiss();
        reader.jumpToCurrentChapter();
    }
}
