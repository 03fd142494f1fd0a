package com.obletec.bplusc.reader.comic;

import android.os.Handler;
import android.os.Message;

/**
 * Hands the picture reader's presenter results (what: request type, arg1: result code,
 * obj: response) to ComicReaderView.onPresenterResult.
 */
class PresenterResultHandler extends Handler
{
    final ComicReaderView reader;

    PresenterResultHandler(ComicReaderView reader)
    {
        this.reader = reader;
    }

    @Override
    public void handleMessage(Message msg)
    {
        super.handleMessage(msg);
        // Every message is forwarded; arg1 becomes its decimal string, for example 2016 becomes
        // "2016".
        reader.onPresenterResult(String.valueOf(msg.arg1), msg.what, msg.obj);
    }
}
