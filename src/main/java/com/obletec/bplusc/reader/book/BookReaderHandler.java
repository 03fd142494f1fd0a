/*
 * A Handler bound to a BookReader whose handleMessage ignores every message, so anything sent to
 * it is dropped.
 */
package com.obletec.bplusc.reader.book;

import android.os.Handler;
import android.os.Message;

class BookReaderHandler extends Handler {
    final BookReader reader;

    BookReaderHandler(BookReader r) {
        reader = r;
    }

    @Override
    public void handleMessage(Message msg) {
    }
}
