/*
 * On cancel, clears the reader's waitingChapterLoad flag and sets its exiting flag; both fields
 * belong to ComicReader.
 */
package com.obletec.bplusc.reader.comic;

import com.obletec.bplusc.view.OnCancelCallback;

class CancelListener implements OnCancelCallback {
    final ComicReader reader;

    CancelListener(ComicReader reader) {
        this.reader = reader;
    }

    @Override
    public void cancel() {
        this.reader.waitingChapterLoad = false;
        this.reader.exiting = true;
    }
}
