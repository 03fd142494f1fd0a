package com.obletec.bplusc.reader.book.chapter;

import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.presenter.model.ChapterListRsp;

/**
 * Tells the listener of a MebChapterListLoader what became of its requests: what is 1 for loaded
 * and 2 for failed (0, started, needs no answer); arg1 is the request kind (4 first list, 5 the
 * rest, 6 from the MEB file).
 */
class ChapterMainHandler extends Handler
{
    final MebChapterListLoader owner;

    ChapterMainHandler(MebChapterListLoader owner)
    {
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg)
    {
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
            // Failures always report the loader's content id, and obj is not read. what values
            // other than 1 and 2 are ignored.
            listener.onChapterListFailed(owner.getContentId(), msg.arg1);
        }
    }
}
