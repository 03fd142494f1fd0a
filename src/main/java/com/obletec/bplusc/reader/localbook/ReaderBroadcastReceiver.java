/*
 * Forwards every received broadcast, with its context and intent, to the reader's handleBroadcast.
 * The receiver keeps no state of its own.
 */
package com.obletec.bplusc.reader.localbook;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class ReaderBroadcastReceiver extends BroadcastReceiver {
    final LocalBookReader reader;

    ReaderBroadcastReceiver(LocalBookReader reader) {
        this.reader = reader;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        reader.handleBroadcast(context, intent);
    }
}
