/*
 * Passes every message except code 5 to ListeningBookChapterManager.handleResult, with arg1
 * converted to a string, the message code and the attached object; messages with code 5 are
 * dropped.
 */
package com.obletec.bplusc.reader.listeningbook;

import android.os.Handler;
import android.os.Message;

class MessageForwarder extends Handler {

    final ListeningBookChapterManager owner;    

    MessageForwarder(ListeningBookChapterManager mgr) {       
        owner = mgr;
    }

    @Override
    public void handleMessage(Message msg) {       
        if (msg.what != 5) {            
            owner.handleResult(String.valueOf(msg.arg1), msg.what, msg.obj);
        }       
    }
}
