/*
 * Retry handler for the TTS network dialog that resumes speech only when the system reports an
 * active, connected network.
 */
package com.obletec.bplusc.reader.paper;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

class TtsRetryListener implements View.OnClickListener {

    final PaperTtsListener owner;

    TtsRetryListener(PaperTtsListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        ConnectivityManager connectivityManager = (ConnectivityManager) MnPaperReader.currentReader.getSystemService(MnPaperReader.currentReader.CONNECTIVITY_SERVICE);
        NetworkInfo net = connectivityManager.getActiveNetworkInfo();
        // With no connection nothing happens and the dialog stays open, so the user can retry
        // again.
        if (net != null && net.getState() == NetworkInfo.State.CONNECTED) {
            owner.reader.ttsActive = true;
            owner.reader.resumeTts();
            owner.reader.ttsDialog.dismiss();
        }
    }
}
