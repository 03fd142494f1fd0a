/*
 * Negative-button handler for the file-lost dialog. It only dismisses the dialog and leaves the
 * download record as it was.
 */
package com.obletec.bplusc.fasciclemanagement;

import android.view.View;

import com.obletec.bplusc.reader.ui.ConfirmDialog;

class DialogCancelListener implements View.OnClickListener
{
    DialogCancelListener(FascicleView owner, ConfirmDialog dialog)
    {
        this.owner = owner;
        this.dialog = dialog;
    }

    final FascicleView owner;
    final ConfirmDialog dialog;
    @Override
    public void onClick(View v)
    {
        dialog.dismiss();
    }
}
