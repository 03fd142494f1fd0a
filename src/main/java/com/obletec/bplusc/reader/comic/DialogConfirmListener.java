package com.obletec.bplusc.reader.comic;

import android.view.View;

import com.obletec.bplusc.reader.ui.ConfirmDialog;

/**
 * OK of the favorites-full notice: closes it.
 */
class DialogConfirmListener implements View.OnClickListener
{
    final ComicReader reader;
    final ConfirmDialog dialog;

    DialogConfirmListener(ComicReader reader, ConfirmDialog dialog)
    {
        this.reader = reader;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v)
    {
        // Only dismisses the notice; nothing else changes on OK.
        dialog.dismiss();
    }
}
