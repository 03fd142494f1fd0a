/*
 * Retry button of the no-network TTS dialog. It checks the active network itself, and only when
 * connected does it resume online speech and dismiss the dialog. While still offline the click
 * does nothing, and the dialog stays open for another try.
 */
package com.obletec.bplusc.reader.localbook;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

class TtsRetryListener implements android.view.View.OnClickListener {

    final LocalBookTtsListener listener;

    TtsRetryListener(LocalBookTtsListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        ConnectivityManager connectivityManager = ((ConnectivityManager) listener.reader.readerContext
                .getSystemService("connectivity"));
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.getState() == NetworkInfo.State.CONNECTED) {
            listener.reader.ttsStarted = true;
            listener.reader.resumeOnlineTts();
            listener.reader.ttsDialog.dismiss();
        }
    }
}
