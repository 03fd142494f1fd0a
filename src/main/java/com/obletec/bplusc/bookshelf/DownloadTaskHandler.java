package com.obletec.bplusc.bookshelf;

import android.os.Handler;
import android.os.Message;

/**
 * 777: the delayed web popup is opened now.
 */
class DownloadTaskHandler extends Handler
{
    final LocalLoginUtil util;

    DownloadTaskHandler(LocalLoginUtil util)
    {
        this.util = util;
    }

    @Override
    public void handleMessage(Message msg)
    {
        // Any other code, or no popup set yet, is ignored.
        if (msg.what == 777 && util.webPopup != null)
        {
            util.webPopup.run();
        }
    }
}
