package com.obletec.bplusc.reader.ui;

import android.view.View;

/**
 * Closes the consume warning.
 */
class ConsumeWarningCloseListener implements View.OnClickListener
{
    final ConfirmDialog dialog;

    ConsumeWarningCloseListener(ConfirmDialog dialog)
    {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v)
    {
        // Only dismisses; nothing else happens when the warning is closed.
        dialog.dismiss();
    }
}
