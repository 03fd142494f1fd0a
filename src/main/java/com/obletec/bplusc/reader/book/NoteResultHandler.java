/*
 * Delivers note results on the Looper of the thread that builds the owning handler. arg1 is passed
 * as the status code and what as the sequence; once release has run, messages are dropped.
 */
package com.obletec.bplusc.reader.book;

import android.os.Handler;
import android.os.Message;

class NoteResultHandler extends Handler {
    
    private BookInteractiveHandler reader;

    NoteResultHandler(BookInteractiveHandler reader) {
        super();
        this.reader = reader;
    }

    @Override
    public void handleMessage(Message msg) {
        if (reader.resultHandler == null) {
            return;
        }
        String performanceResult = String.valueOf(msg.arg1);
        reader.processDeleteUserNoteResult(performanceResult, msg.what);
    }
}
