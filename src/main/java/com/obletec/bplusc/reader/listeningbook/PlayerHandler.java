/*
 * Handler bound to the activity. A message with code 1000 sends the activity back to its last
 * view, but only while the network is available; every other message is ignored.
 */
package com.obletec.bplusc.reader.listeningbook;

import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.httpservice.network.NetworkManager;

class PlayerHandler extends Handler {

    final ListeningBookActivity activity;

    PlayerHandler (ListeningBookActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (msg.what == 1000 && NetworkManager.getInstance().isNetworkAvailable()) {
            ListeningBookInfo chapter = (ListeningBookInfo) msg.getData().getSerializable(
                            "chapter");
            activity.backToLastView();
        }
    }

}
