package com.obletec.bplusc.reader.listeningbook;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * The player's broadcasts (play info, begin, completion, exception) for the listening screen.
 */
class PlayerReceiver extends BroadcastReceiver {

    final ListeningBookActivity activity;

    PlayerReceiver(ListeningBookActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // This receiver only forwards. The activity does all the handling, so nothing is kept
        // here.
        activity.handleBroadcast(context, intent);
    }
}
