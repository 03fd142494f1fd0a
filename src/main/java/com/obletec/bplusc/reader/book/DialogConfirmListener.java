/*
 * Click handler for a ConfirmDialog: it calls the reader's showTtsMore with the flag fixed at
 * construction, dismisses that dialog, then sets the reader's isNetworkAvailable to false.
 */
package com.obletec.bplusc.reader.book;

import android.view.View;

import com.obletec.bplusc.reader.ui.ConfirmDialog;

class DialogConfirmListener implements View.OnClickListener {
    final BookReader reader;
    final boolean flag;
    final ConfirmDialog dialog;

    DialogConfirmListener(final BookReader bookReader, final boolean flag, final ConfirmDialog dialog)
    {
        reader = bookReader;
        this.flag = flag;
        this.dialog = dialog;
    }

    @Override
    public void onClick(final View v)
    {
        reader.showTtsMore(flag);
        dialog.dismiss();
        reader.isNetworkAvailable = false;
    }
}
