/*
 * Delivers presenter replies to its BookNoteLoader on the handler's thread, and skips them once
 * the loader is destroyed.
 */
package com.obletec.bplusc.reader.book.booknote;

import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.presenter.xml.ResponseData;

class NotesHandler extends Handler
{
    final BookNoteLoader  owner;

    NotesHandler(final BookNoteLoader loader)
    {
        super();
        owner = loader;
    }

    public void handleMessage(Message msg)
    {
        if (!owner.destroyed)
        {
            // arg1 becomes the status string that is compared with "0", what becomes the request
            // type, and obj becomes the parsed reply.
            owner.onNotesResult(String.valueOf(msg.arg1), msg.what,
                    (ResponseData)msg.obj);
        }
    }
}
