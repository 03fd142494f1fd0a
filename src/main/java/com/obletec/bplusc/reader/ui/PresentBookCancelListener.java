/*
 * A CancelListener that closes the PresentBook screen when cancel is called.
 */
package com.obletec.bplusc.reader.ui;

import com.obletec.bplusc.view.CancelListener;

class PresentBookCancelListener implements CancelListener {
    
    final PresentBook book;
    
    PresentBookCancelListener(PresentBook book) {
        this.book = book;
    }

    @Override
    public void cancel() {
        book.finish();
    }

}
