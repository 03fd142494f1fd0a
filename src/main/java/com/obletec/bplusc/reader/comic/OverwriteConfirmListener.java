package com.obletec.bplusc.reader.comic;

import android.view.View;

import com.obletec.bplusc.reader.ui.ConfirmDialog;

/**
 * OK of the overwrite-bookmark question: removes the bookmark already at this page, so the new one can take its place.
 */
class OverwriteConfirmListener implements View.OnClickListener
{
    final ComicReader reader;
    final ConfirmDialog dialog;

    OverwriteConfirmListener(ComicReader reader, ConfirmDialog dialog)
    {
        this.reader = reader;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v)
    {
        // The dialog closes and the progress dialog shows before the delete request is sent, so
        // the wait is visible.
        dialog.dismiss();
        reader.showProgressDialog();
        reader.requestDeleteBookmark();
    }
}
