package com.obletec.bplusc.reader.paper;

import android.os.Handler;
import android.os.Message;

/**
 * Message 0 of the newspaper reader: show the loading hint of an offline paper once its page is
 * ready.
 */
class PaperTickHandler extends Handler
{
    final MnPaperReader reader;

    PaperTickHandler(MnPaperReader reader)
    {
        this.reader = reader;
    }

    @Override
    public void handleMessage(Message msg)
    {
        // Only code 0 is handled, as in PaperPendingHandler.
        if (msg.what == 0)
        {
            reader.showLoadingHint();
        }
    }
}
