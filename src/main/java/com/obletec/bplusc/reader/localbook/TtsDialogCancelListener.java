/*
 * Cancel button of the no-network TTS dialog. It marks speech as started, removes the TTS
 * notification and dismisses the reader's current ttsDialog.
 */
package com.obletec.bplusc.reader.localbook;

import android.view.View;

import com.obletec.bplusc.reader.TtsNotificationManager;

class TtsDialogCancelListener implements android.view.View.OnClickListener {

    final LocalBookTtsListener listener;

    TtsDialogCancelListener(LocalBookTtsListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        listener.reader.ttsStarted = true;
        TtsNotificationManager.getInstance(LocalBookReader.currentInstance).dismiss();
        listener.reader.ttsDialog.dismiss();
    }
}
