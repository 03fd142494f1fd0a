/*
 * Unpacks a reply message and hands it to ReaderExitHint.handleResult: arg1 becomes the content id
 * string, what the action code and obj the ResponseData.
 */
package com.obletec.bplusc.reader;

import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.presenter.xml.ResponseData;

class ExitHintHandler extends Handler {
    final ReaderExitHint exitHint;
    ExitHintHandler(ReaderExitHint mReaderExitHint) {
        // The no-argument Handler binds to the creating thread's Looper, so handleResult runs on
        // that thread.
        super();
        exitHint = mReaderExitHint;
    }

    @Override
    public void handleMessage(Message msg) {
        String contentId = String.valueOf(msg.arg1);
        ResponseData response = (ResponseData) msg.obj;
        int action = msg.what;
        exitHint.handleResult(contentId, action, response);
    }
}
