/*
 * Runnable handed to the confirmation dialog; when run, it invokes the delete dialog's callback.
 */
package com.obletec.bplusc.fasciclemanagement;

class DeleteConfirmRunnable implements Runnable {
    final LocalBookDeleteDialog dialog;

    DeleteConfirmRunnable(LocalBookDeleteDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void run() {
        this.dialog.callback.onDeleteConfirmed();
    }
}
