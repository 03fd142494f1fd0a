/*
 * Button handler for the first-use TTS dialog that clears ttsActive and the toolbar's target, then
 * dismisses the dialog without opening the TTS panel.
 */
package com.obletec.bplusc.reader.paper;

import android.view.View;

import com.obletec.bplusc.reader.ReaderButton;
import com.obletec.bplusc.reader.ui.ConfirmDialog;

class TtsFirstReadOkListener implements View.OnClickListener {

    final PaperToolbarListener owner;
    final ConfirmDialog dialog;

    TtsFirstReadOkListener(PaperToolbarListener owner, ConfirmDialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        owner.reader.ttsActive = false;
        owner.reader.toolsBar.setTarget((ReaderButton) null);
        dialog.dismiss();
    }
}
