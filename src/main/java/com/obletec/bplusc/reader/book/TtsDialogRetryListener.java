/*
 * Retry button of the TTS disconnect dialog. It resumes speech and dismisses the dialog only when
 * the active network reports CONNECTED. With no active network, or any other state, the click does
 * nothing and the dialog stays open.
 */
package com.obletec.bplusc.reader.book;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

class TtsDialogRetryListener implements View.OnClickListener {
    final TtsEventListener owner;

    TtsDialogRetryListener(TtsEventListener o) {
        owner = o;
    }

    @Override
    public void onClick(View v) {
        ConnectivityManager cm = (ConnectivityManager) owner.reader.appContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mobNetInfo = cm.getActiveNetworkInfo();
        if (null != mobNetInfo) {
            NetworkInfo.State state = mobNetInfo.getState();
            if (null != state && state == NetworkInfo.State.CONNECTED) {
                owner.reader.isSpeaking = true;
                owner.reader.resumeSpeaking();
                owner.reader.disconnectDialog.dismiss();
            }
        }

    }
}
