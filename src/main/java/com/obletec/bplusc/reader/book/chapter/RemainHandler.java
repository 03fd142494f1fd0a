package com.obletec.bplusc.reader.book.chapter;

import android.os.Handler;
import android.os.Message;

/**
 * Hands the answer to a request for the rest of the chapter list to the loader (arg1 is the
 * result code, what the request kind).
 */
class RemainHandler extends Handler
{
    final ChapterListLoader owner;

    RemainHandler(ChapterListLoader owner)
    {
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg)
    {
        // Results that arrive after the loader is destroyed are dropped, so a dead loader is never
        // updated.
        if (!owner.destroyed)
        {
            owner.processRemainResult(String.valueOf(msg.arg1), msg.what, msg.obj);
        }
    }
}
