package com.obletec.bplusc.presenter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

/**
 * Adds a note to a book (contentID, chapterID, the note's text and position). The handler gets what 89, the result code in arg1 and the answer in obj.
 */
public class AddNotePresenter extends AbsPresenter
{
    public AddNotePresenter(Context context, Handler handler)
    {
        super(context, handler);
    }

    @Override
    public void onResult(String resultCode, Bundle bundle)
    {
        // Once inactive, the handler is dropped for good, so no later answer reaches a closed
        // screen.
        if (!active)
        {
            handler = null;
        }
        // A missing result code sends nothing.
        if (handler == null || resultCode == null)
        {
            return;
        }
        Message msg = Message.obtain();
        msg.what = 89;
        // A code that is not a number makes parseInt throw NumberFormatException.
        msg.arg1 = Integer.parseInt(resultCode);
        msg.obj = loadCachedDocument();
        handler.sendMessage(msg);
    }

    @Override
    protected String getRequestName()
    {
        return "addUserNote";
    }
}
