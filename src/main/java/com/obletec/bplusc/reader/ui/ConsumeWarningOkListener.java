package com.obletec.bplusc.reader.ui;

import android.view.View;

/**
 * Closes the consume warning.
 */
class ConsumeWarningOkListener implements View.OnClickListener
{
    final ConfirmDialog dialog;

    ConsumeWarningOkListener(ConfirmDialog dialog)
    {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v)
    {
        // Confirming does no more than closing: it only dismisses.
        dialog.dismiss();
    }
}
