package com.obletec.bplusc.bookshelf;

import android.os.Handler;
import android.os.Message;

/**
 * 0: the welcome picture has been shown long enough; the main screen takes its place unless the
 * welcome already ended.
 */
class LocalMainUpdateHandler extends Handler
{
    final LocalMainActivity activity;

    LocalMainUpdateHandler(LocalMainActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg)
    {
        // A late 0 is ignored once the welcome has ended or the activity is finishing. It then
        // cannot replace a screen that is already shown or closing.
        if (msg.what == 0 && !activity.hasShownWelcome && !activity.isFinishing())
        {
            new WelcomeCallback(activity).onResult("0");
        }
    }
}
