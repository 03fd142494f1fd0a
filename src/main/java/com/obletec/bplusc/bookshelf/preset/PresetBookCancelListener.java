package com.obletec.bplusc.bookshelf.preset;

import android.view.View;

/**
 * The preset book's dialog is closed without downloading.
 */
class PresetBookCancelListener implements View.OnClickListener
{
    final PresetBookDialog dialog;

    PresetBookCancelListener(PresetBookDialog dialog)
    {
        this.dialog = dialog;
    }

    public void onClick(View view)
    {
        // This only closes the dialog, and nothing is downloaded from here.
        dialog.dismiss();
    }
}
