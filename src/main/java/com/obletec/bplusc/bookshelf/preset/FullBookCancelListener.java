package com.obletec.bplusc.bookshelf.preset;

import android.view.View;

/**
 * The offer to download the whole book is declined.
 */
class FullBookCancelListener implements View.OnClickListener
{
    final FullBookDownloadDialog dialog;

    FullBookCancelListener(FullBookDownloadDialog dialog)
    {
        this.dialog = dialog;
    }

    public void onClick(View view)
    {
        // This only closes the dialog, and no download is started from here.
        dialog.dismiss();
    }
}
