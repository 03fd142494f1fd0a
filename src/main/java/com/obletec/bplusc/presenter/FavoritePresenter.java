package com.obletec.bplusc.presenter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

/**
 * Adds a content to the user's favorites (contentID). The handler gets what 6, the result code in arg1 and the answer in obj.
 */
public class FavoritePresenter extends AbsPresenter
{
    public FavoritePresenter(Context context, Handler handler)
    {
        super(context, handler);
    }

    @Override
    public void onResult(String resultCode, Bundle bundle)
    {
        // When no longer active the handler is cleared, and the result below is never sent.
        if (!active)
        {
            handler = null;
        }
        if (handler == null || resultCode == null)
        {
            return;
        }
        Message msg = Message.obtain();
        msg.what = 6;
        // The code must parse as a decimal integer, or NumberFormatException is thrown before
        // sending.
        msg.arg1 = Integer.parseInt(resultCode);
        msg.obj = loadCachedDocument();
        handler.sendMessage(msg);
    }

    @Override
    protected String getRequestName()
    {
        return "addFavorite";
    }
}
