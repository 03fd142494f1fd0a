/*
 * Cancelling the chapter list's loading dialog stops the loading, dismisses the dialog and closes
 * the reader's chapter panel, in that order; the context must be a LocalBookReader.
 */
package com.obletec.bplusc.reader.localbook;

import com.obletec.bplusc.view.CancelListener;

class DialogCancelListener implements CancelListener {

    final LocalBookChapterList chapterList;

    DialogCancelListener(LocalBookChapterList chapterList) {
        this.chapterList = chapterList;
    }

    @Override
    public void cancel() {
        chapterList.cancelLoading();
        chapterList.dismissDialog();
        ((LocalBookReader) chapterList.context).chapterPanel.close();
    }
}
