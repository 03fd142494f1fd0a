package com.obletec.bplusc.reader.listeningbook;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Closes the listening screen when asked to (the player was closed elsewhere).
 */
class FinishReceiver extends BroadcastReceiver {

    final ListeningBookActivity activity;

    FinishReceiver(ListeningBookActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Finishes on any broadcast this receiver gets; the intent's contents are not read.
        activity.finish();
    }
}
