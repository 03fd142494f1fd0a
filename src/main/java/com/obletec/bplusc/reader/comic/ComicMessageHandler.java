/*
 * Forwards each message to the reader's handleResultPartContent, but drops the message when the
 * activity is finishing.
 */
package com.obletec.bplusc.reader.comic;

import android.os.Handler;
import android.os.Message;

/**
 * Receive handleResultPartContent
 */
class ComicMessageHandler extends Handler
{
	final ComicReader reader;
	
    ComicMessageHandler(ComicReader reader)
    {
    	this.reader = reader;
    }
    
    @Override
    public void handleMessage(Message msg)
    {
        super.handleMessage(msg);
        if (!this.reader.isFinishing())
        {
            // arg1 is passed as its decimal string, so an arg1 of 42 arrives as "42".
            this.reader.handleResultPartContent(String.valueOf(msg.arg1), msg.what, msg.getData(),
                    msg.obj);
        }
    }
}
