/*
 * Passes each message posted to this Handler to ListeningChapterListView.handleResult: arg1
 * becomes the code string, what becomes the flag, and obj becomes the payload. Any exception
 * thrown by handleResult is printed and not rethrown.
 */
package com.obletec.bplusc.reader.listeningbook;

import android.os.Handler;
import android.os.Message;

class ResultHandler extends Handler
{

    final ListeningChapterListView chapterListView;
    ResultHandler(ListeningChapterListView listeningchapterlistview)
    {
        super();
        chapterListView = listeningchapterlistview;
    }

    @Override
    public void handleMessage(Message message)
    {
        try
        {
            chapterListView.handleResult(String.valueOf(message.arg1), message.what, message.obj);
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
    }
}
