/*
 * Forwards each handled message to the block's handleEvent on the handler's thread. It passes arg1
 * as a string event code and obj as the payload.
 */
package com.obletec.bplusc.reader.listeningbook;

import android.os.Handler;
import android.os.Message;

class ChapterListHandler extends Handler {
    final ListeningChapterListWithOneIconTextBlock block;

    ChapterListHandler(ListeningChapterListWithOneIconTextBlock block) {
        this.block = block;
    }

    public void handleMessage(Message msg) {
        this.block.handleEvent(String.valueOf(msg.arg1), msg.obj);
    }
}
