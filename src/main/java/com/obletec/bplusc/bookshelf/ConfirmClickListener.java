/*
 * Confirm button of the backup dialog: resets the sync state before the dialog closes and the
 * backup request starts, so the new request begins from cleared state.
 */
package com.obletec.bplusc.bookshelf;

import android.view.View;

import com.obletec.bplusc.reader.ui.ConfirmDialog;

class ConfirmClickListener implements View.OnClickListener {
    final ConfirmDialog dialog;
    final CloudSyncManager owner;

    ConfirmClickListener(CloudSyncManager cloudSyncManager, ConfirmDialog confirmDialog) {
        this.owner = cloudSyncManager;
        this.dialog = confirmDialog;
    }

    @Override
    public void onClick(View view) {
        this.owner.resetSyncState();
        this.dialog.dismiss();
        this.owner.startBakRequest();
    }
}
