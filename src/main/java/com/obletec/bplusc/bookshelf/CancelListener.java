/*
 * Clears the adapter's pending work on cancel: it closes and drops any open dialog, then forgets
 * the pending task even when no dialog was open.
 */
package com.obletec.bplusc.bookshelf;

class CancelListener implements com.obletec.bplusc.view.CancelListener {
    private final BookshelfAdapter owner;

    CancelListener(final BookshelfAdapter owner) {
        this.owner = owner;
    }

    public void cancel() {
        if (owner.pendingDialog != null) {
            owner.pendingDialog.close();
            owner.pendingDialog = null;
        }
        owner.pendingTask = null;
    }
}
