/*
 * Cancel handler for FascicleList. When finishOnCancel is set, it closes the list and also any
 * open BookReader instance; otherwise it only sets cancelRequested for the list to check later.
 */
package com.obletec.bplusc.reader;

import com.obletec.bplusc.reader.book.BookReader;
import com.obletec.bplusc.view.CancelListener;

class FascicleCancelListener implements CancelListener {
    final FascicleList host;

    FascicleCancelListener(FascicleList list) {
        host = list;
    }

    public void cancel() {
        if (host.finishOnCancel) {
            host.finish();
            if (BookReader.getInstance() != null)
                BookReader.getInstance().finish();
        } else
            host.cancelRequested = true;
    }
}
