package com.obletec.bplusc.bookshelf;

import android.os.Handler;
import android.os.Message;

/**
 * The title bar's listening mark: 1 playing (animated), 0 stopped.
 */
class ListeningUiHandler extends Handler
{
    final LocalMainActivity activity;

    ListeningUiHandler(LocalMainActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg)
    {
        // Any other what value leaves the current animation as it is.
        if (msg.what == 1)
        {
            activity.setTitleBarListeningStartAnimation();
        }
        else if (msg.what == 0)
        {
            activity.setTitleBarListeningStopAnimation();
        }
    }
}
