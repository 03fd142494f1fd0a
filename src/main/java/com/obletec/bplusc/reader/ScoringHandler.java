/*
 * Unpacks a reply message for the scoring dialog: arg1 becomes the content id string, what the
 * action code and obj the ResponseData, all passed to handleResult.
 */
package com.obletec.bplusc.reader;

import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.presenter.xml.ResponseData;

class ScoringHandler extends Handler {
    final ReaderBottomBarScoring scoring;
    ScoringHandler(ReaderBottomBarScoring scoring) {
        // The no-argument Handler uses the creating thread's Looper, so handleResult runs on that
        // thread.
        super();
        this.scoring = scoring;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        final String contentId = String.valueOf(msg.arg1);
        final ResponseData response = (ResponseData) msg.obj;
        final int action = msg.what;
        scoring.handleResult(contentId, action, response);
    }
}
