/*
 * Cancel handler for the TTS network dialog that sets ttsActive back to true and dismisses the
 * dialog.
 */
package com.obletec.bplusc.reader.paper;

import android.view.View;

class TtsRetryCancelListener implements View.OnClickListener {

    final PaperTtsListener owner;

    TtsRetryCancelListener(PaperTtsListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.reader.ttsActive = true;
        owner.reader.ttsDialog.dismiss();
    }

}
