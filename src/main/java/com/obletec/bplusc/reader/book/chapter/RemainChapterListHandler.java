package com.obletec.bplusc.reader.book.chapter;

import android.os.Handler;
import android.os.Message;

/**
 * Hands the answer to a request for the rest of the chapter list to the MebChapterListLoader that
 * sent it.
 */
class RemainChapterListHandler extends Handler
{
    final MebChapterListLoader owner;

    RemainChapterListHandler(MebChapterListLoader owner)
    {
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg)
    {
        // arg1 is read as the return code, so 0 becomes "0" and 7071 becomes "7071". what is
        // passed on as key.
        owner.processRemainChapterList(String.valueOf(msg.arg1), msg.what, msg.obj);
    }
}
