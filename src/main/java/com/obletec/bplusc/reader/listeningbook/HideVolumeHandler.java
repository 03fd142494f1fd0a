package com.obletec.bplusc.reader.listeningbook;

import android.os.Handler;
import android.os.Message;
import android.view.View;

/**
 * Message 0: hide the volume bar after a volume change.
 */
class HideVolumeHandler extends Handler {

    final ListeningBookActivity activity;

    HideVolumeHandler(ListeningBookActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 0 && activity.voiceBar != null) {
            // INVISIBLE rather than GONE, so the bar keeps its space and the layout does not
            // shift.
            activity.voiceBar.setVisibility(View.INVISIBLE);
        }
    }
}
