package com.obletec.bplusc.reader.listeningbook;

import android.os.Handler;
import android.os.Message;

/**
 * Message 0: hide the seek time shown while dragging.
 */
class HideSeekHandler extends Handler {

    final ListeningBookActivity activity;

    HideSeekHandler(ListeningBookActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // The null check means a message that arrives after the bar is cleared does nothing.
        if (msg.what == 0 && activity.scrollableIndicatorBar != null) {
            activity.scrollableIndicatorBar.hideTips();
        }
    }
}
