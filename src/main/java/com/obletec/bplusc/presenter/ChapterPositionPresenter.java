package com.obletec.bplusc.presenter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

/**
 * Saves the reading position of a chapter as a bookmark (contentID, chapterID, position). The handler gets what 4, the result code in arg1 and the answer in obj.
 */
public class ChapterPositionPresenter extends AbsPresenter
{
    public ChapterPositionPresenter(Context context, Handler handler)
    {
        super(context, handler);
    }

    @Override
    public void onResult(String resultCode, Bundle bundle)
    {
        if (!active)
        {
            // Once inactive, the handler is dropped for good, so no later answer is delivered.
            handler = null;
        }
        if (handler == null || resultCode == null)
        {
            // A missing result code sends nothing.
            return;
        }
        Message msg = Message.obtain();
        msg.what = 4;
        // A code that is not a number makes parseInt throw NumberFormatException.
        msg.arg1 = Integer.parseInt(resultCode);
        msg.obj = loadCachedDocument();
        handler.sendMessage(msg);
    }

    @Override
    protected String getRequestName()
    {
        return "addUserBookmark";
    }
}
