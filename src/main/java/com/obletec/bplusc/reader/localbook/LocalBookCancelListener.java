/*
 * Cancelling the reader's loading stops it and then finishes the reader activity, so the user
 * leaves the book.
 */
package com.obletec.bplusc.reader.localbook;

import com.obletec.bplusc.view.CancelListener;

class LocalBookCancelListener implements CancelListener {

    final LocalBookReader reader;

    LocalBookCancelListener(LocalBookReader reader) {
        this.reader = reader;
    }

    @Override
    public void cancel() {
        reader.cancelLoading();
        reader.finish();
    }
}
