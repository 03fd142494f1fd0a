/*
 * Cancel button of a backup confirm dialog: closes the dialog, shows a short toast that the backup
 * was cancelled, and then tells the sync manager through onBakClosed that the backup is closed.
 */
package com.obletec.bplusc.bookshelf;

import android.view.View;
import android.widget.Toast;

import com.obletec.bplusc.reader.ui.ConfirmDialog;
import com.zensario.client.R;

class CancelBackupClickListener implements View.OnClickListener {
    final ConfirmDialog dialog;
    final CloudSyncManager owner;

    CancelBackupClickListener(CloudSyncManager cloudSyncManager, ConfirmDialog confirmDialog) {
        this.owner = cloudSyncManager;
        this.dialog = confirmDialog;
    }

    @Override
    public void onClick(View view) {
        this.dialog.dismiss();
        Toast.makeText(this.owner.context, this.owner.context.getResources().getString(R.string.local_bookshelf_bak_cancel), 0).show();
        this.owner.onBakClosed();
    }
}
