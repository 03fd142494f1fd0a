package com.obletec.bplusc.reader.book.chapter;

import android.os.Handler;
import android.os.Message;

/**
 * Hands the answer to a chapter list request to the MebChapterListLoader that sent it (arg1 is the
 * result code, what the request kind).
 */
class ChapterListHandler extends Handler
{
    final MebChapterListLoader owner;

    ChapterListHandler(MebChapterListLoader owner)
    {
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg)
    {
        // Every message is passed on, whatever its what; arg1 goes over as its decimal text, so 0
        // becomes "0".
        owner.processGetChapterList(String.valueOf(msg.arg1), msg.what, msg.obj);
    }
}
