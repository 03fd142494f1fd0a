/*
 * Forwards every broadcast it receives, with its context and intent, to the reader's
 * onFocusBroadcast. It keeps no state beyond the reader reference.
 */
package com.obletec.bplusc.reader.paper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 阅读器广播接收器
 */
class PaperReaderReceiver extends BroadcastReceiver {

    final MnPaperReader reader;
    
    PaperReaderReceiver(MnPaperReader paperReader) {
        reader = paperReader;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        reader.onFocusBroadcast(context, intent);
    }
}
