/*
 * Passes every broadcast it receives, unchanged, to reader.onFocusBroadcast, so all the handling
 * lives in the reader.
 */
package com.obletec.bplusc.reader.book;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class BookReaderReceiver extends BroadcastReceiver {
    final BookReader reader;

    BookReaderReceiver(BookReader r) {
        reader = r;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        reader.onFocusBroadcast(context, intent);
    }
}
