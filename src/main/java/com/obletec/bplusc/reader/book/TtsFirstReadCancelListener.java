/*
 * Cancel-click handler for a ConfirmDialog: it turns the reader's speaking status off, dismisses
 * the dialog, then clears both isSpeaking and isNetworkAvailable on the reader.
 */
package com.obletec.bplusc.reader.book;

import android.view.View;

import com.obletec.bplusc.reader.ui.ConfirmDialog;

class TtsFirstReadCancelListener implements View.OnClickListener {
    final BookReader reader;
    final ConfirmDialog dialog;

    TtsFirstReadCancelListener(final BookReader bookReader, final ConfirmDialog confirmDialog)
    {
        reader = bookReader;
        dialog = confirmDialog;
    }

    @Override
    public void onClick(final View v)
    {
        reader.setSpeakingStatus(false);
        dialog.dismiss();
        reader.isSpeaking = false;
        reader.isNetworkAvailable = false;
    }
}
