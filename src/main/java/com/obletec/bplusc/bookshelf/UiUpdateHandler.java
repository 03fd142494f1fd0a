package com.obletec.bplusc.bookshelf;

import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.presenter.xml.ResponseData;

/**
 * The welcome-page data: 22 its description from the server, 20 one of its images downloaded
 * (then the welcome entries are stored once all images are there).
 */
class UiUpdateHandler extends Handler
{
    final LocalMainActivity activity;

    UiUpdateHandler(LocalMainActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg)
    {
        // Only a reply with arg1 0 and data is taken. Any other 22 leaves the welcome data as it
        // was.
        if (msg.what == 22 && msg.arg1 == 0 && msg.obj != null)
        {
            activity.setWelcomeData((ResponseData) msg.obj);
        }
        else if (msg.what == 20)
        {
            // Sent once per image. savePaperWelcome() stores the entries only when every image is
            // there.
            activity.savePaperWelcome();
        }
    }
}
