package com.obletec.bplusc.presenter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

/**
 * Sends a comment on a content (contentID, content). The handler gets what 71, the result code in arg1 and the answer in obj.
 */
public class ContentCommentPresenter extends AbsPresenter
{
    public ContentCommentPresenter(Context context, Handler handler)
    {
        super(context, handler);
    }

    @Override
    public void onResult(String resultCode, Bundle bundle)
    {
        // Once inactive, the presenter clears its handler, so this result is dropped instead of
        // sent.
        if (!active)
        {
            handler = null;
        }
        if (handler == null || resultCode == null)
        {
            return;
        }
        Message msg = Message.obtain();
        msg.what = 71;
        // The result code must be a decimal integer string; any other text throws
        // NumberFormatException here.
        msg.arg1 = Integer.parseInt(resultCode);
        msg.obj = loadCachedDocument();
        handler.sendMessage(msg);
    }

    @Override
    protected String getRequestName()
    {
        return "commentContent";
    }
}
