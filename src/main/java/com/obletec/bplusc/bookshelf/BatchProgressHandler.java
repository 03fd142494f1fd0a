/*
 * Counts the per-item results of a shelf batch operation, which arrive as message code 20, and
 * shows one warning toast once the batch ends with at least one failure. Each reply also closes
 * the shelf's loading dialog if it is still showing.
 */
package com.obletec.bplusc.bookshelf;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.obletec.bplusc.util.Logger;
import com.zensario.client.R;

class BatchProgressHandler extends Handler {
    LocalBookshelf shelf;

    BatchProgressHandler(LocalBookshelf localBookshelf) {
        this.shelf = localBookshelf;
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case 20:
                if (shelf.loadingDialog != null && shelf.loadingDialog.isShowing()) {
                    shelf.loadingDialog.dismiss();
                }
                boolean success = message.getData().getBoolean("success");
                // pendingCount counts every reply, and menuStyle counts only the failed ones.
                shelf.pendingCount++;
                if (!success) {
                    shelf.menuStyle++;
                }
                Logger.debug("tag", "position = " + shelf.pendingCount);
                // The batch is complete when the reply count equals the shelf items minus the
                // fascicle entries. With 10 items and 2 fascicles this happens on the 8th reply,
                // and the long toast shows only if some reply failed.
                if (shelf.shelfItems != null && shelf.pendingCount == shelf.shelfItems.size() - shelf.fascicleCount && shelf.menuStyle > 0) {
                    Toast.makeText(shelf.context, shelf.context.getResources().getString(R.string.have_unorder_book), 1).show();
                    return;
                }
                return;
            default:
                return;
        }
    }
}
