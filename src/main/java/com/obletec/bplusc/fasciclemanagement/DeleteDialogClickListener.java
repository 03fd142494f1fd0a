/*
 * Click handler for the delete row: it logs an analytics event, closes the delete dialog, then
 * opens the second confirmation dialog.
 */
package com.obletec.bplusc.fasciclemanagement;

import android.view.View;

class DeleteDialogClickListener implements View.OnClickListener {
    final LocalBookDeleteDialog dialog;

    DeleteDialogClickListener(LocalBookDeleteDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.logStatistic("bs_longPC_delete", "");
        this.dialog.dismiss();
        this.dialog.showDownloadingConfirm();
    }
}
