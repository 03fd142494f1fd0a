/*
 * Delivers loader messages on the handler's thread to processChapterListResult, passing arg1 as a
 * string id, what as the type and obj as the payload; messages that arrive after the loader is
 * destroyed are dropped.
 */
package com.obletec.bplusc.reader.book.chapter;

import android.os.Handler;
import android.os.Message;

class ChapterMessageHandler extends Handler {

    ChapterMessageHandler(ChapterListLoader owner) {
        this.owner = owner;
    }

    final ChapterListLoader owner;

    @Override
    public void handleMessage(Message msg) {
        if (owner.destroyed) {
            // DO NOTHING
        } else {
            owner.processChapterListResult(String.valueOf(msg.arg1), msg.what,
                    msg.obj);
        }
    }

}
