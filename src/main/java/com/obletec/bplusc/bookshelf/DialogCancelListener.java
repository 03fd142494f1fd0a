/*
 * When the progress dialog is cancelled, stops whichever cloud request is running (backup for type
 * 102, sync for type 103) and then dismisses the dialog. Other request types only close the
 * dialog.
 */
package com.obletec.bplusc.bookshelf;

import android.content.DialogInterface;

class DialogCancelListener implements DialogInterface.OnCancelListener {
    final CloudSyncManager owner;

    DialogCancelListener(CloudSyncManager cloudSyncManager) {
        this.owner = cloudSyncManager;
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        switch (this.owner.getRequestType()) {
            case 102:
                this.owner.cancelBakRequest();
                break;
            case 103:
                this.owner.cancelSyncRequest();
                break;
        }
        if (this.owner.progressDialog != null) {
            this.owner.progressDialog.dismiss();
        }
    }
}
