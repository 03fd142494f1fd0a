/*
 * Button handler for the first-use TTS dialog that opens the TTS panel and then dismisses the
 * dialog.
 */
package com.obletec.bplusc.reader.paper;

import android.view.View;

import com.obletec.bplusc.reader.ui.ConfirmDialog;

class TtsFirstReadCancelListener implements View.OnClickListener {

    final PaperToolbarListener owner;
    final ConfirmDialog dialog;

    TtsFirstReadCancelListener(PaperToolbarListener owner, ConfirmDialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        owner.reader.showTtsMoreView();
        dialog.dismiss();
    }
}
