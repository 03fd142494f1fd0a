package com.obletec.bplusc.reader.book.chapter;

import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.presenter.model.ChapterListRsp;

/**
 * Tells the loader's listener, on the main thread, what became of a chapter list request: what
 * is 1 for loaded and 2 for failed (0, started, needs no answer); arg1 is the request kind.
 */
class ChapterHandler extends Handler
{
    final ChapterListLoader owner;

    ChapterHandler(ChapterListLoader owner)
    {
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg)
    {
        // The listener is read when the message arrives, so one cleared after the request was sent
        // drops the answer.
        ChapterListener listener = owner.listener;
        if (listener == null)
        {
            return;
        }
        if (msg.what == 1)
        {
            // For what 1, obj must be a ChapterListRsp or null, or the cast throws.
            listener.onChapterListLoaded((ChapterListRsp) msg.obj, msg.arg1);
        }
        else if (msg.what == 2)
        {
            // A null obj stays null rather than "null". Other what values are ignored.
            listener.onChapterListFailed(msg.obj == null ? null : String.valueOf(msg.obj), msg.arg1);
        }
    }
}
