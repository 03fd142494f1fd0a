/*
 * Processes replies to cloud backup (type 102) and sync (type 103) requests for CloudSyncManager,
 * with the result code in arg1 and the request type in what. A reply whose batch id differs from
 * the manager's current batch is dropped. Error codes show toasts or a login dialog and end the
 * operation. Successful backups page through items by phase and counters. Successful syncs are
 * either handled directly or passed to SyncDownloadTask, and then start downloads or complete.
 */
package com.obletec.bplusc.bookshelf;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.obletec.bplusc.presenter.nativerequest.bakCloudBookShelf;
import com.obletec.bplusc.presenter.nativerequest.syncCloudBookShelf;
import com.obletec.bplusc.presenter.xml.ResponseData;
import com.obletec.bplusc.layout.ErrorDialogHelper;
import com.obletec.bplusc.util.ErrorCodes;
import com.obletec.bplusc.util.ErrorInfo;
import com.obletec.bplusc.util.LogTracker;
import com.obletec.bplusc.util.Logger;
import com.zensario.client.R;

import java.util.List;

class SyncResultHandler extends Handler {
    final CloudSyncManager owner;

    SyncResultHandler(CloudSyncManager cloudSyncManager) {
        this.owner = cloudSyncManager;
    }

    @Override
    public void handleMessage(Message message) {
        int resultCode = message.arg1;
        int requestType = message.what;
        // The batch id comes from the serialized request info, whose class depends on the type;
        // any other type yields 0.
        long batch_id = requestType == 102 ? ((bakCloudBookShelf) message.getData().getSerializable("reqInfo")).getBatch_id() : requestType == 103 ? ((syncCloudBookShelf) message.getData().getSerializable("reqInfo")).getBatch_id() : 0;
        // A mismatched reply is ignored entirely: nothing is logged and the UI does not change.
        if (batch_id == this.owner.batchId) {
            LogTracker.getInstance().logDebug(this.owner.context, new ErrorInfo("Service", ErrorCodes.logCode01 + (ErrorCodes.codeBase1 + 5), null), null, String.valueOf(resultCode));
            switch (resultCode) {
                // Only code 0 reaches the second switch; every other code returns from this one.
                case 0:
                    break;
                case 2022:
                    // For request type 24, code 2022 is dropped without any message.
                    if (requestType == 24) {
                        return;
                    }
                    // otherwise falls through to the generic error handling
                default:
                    // Any unlisted code ends the running operation with a network error toast and
                    // the matching error state. Other request types are dropped.
                    if (requestType == 102) {
                        Toast.makeText(this.owner.context, this.owner.context.getResources().getString(R.string.network_error_hint), 0).show();
                        this.owner.showBakError();
                        return;
                    } else if (requestType == 103) {
                        Toast.makeText(this.owner.context, this.owner.context.getResources().getString(R.string.network_error_hint), 0).show();
                        this.owner.showSyncError();
                        return;
                    } else {
                        return;
                    }
                // Codes 3233 and 3234 close the backup or the sync respectively, show the matching
                // toast, and notify the listener when one is set.
                case 3233:
                    Toast.makeText(this.owner.context, this.owner.context.getResources().getString(R.string.local_bookshelf_bak_close), 0).show();
                    if (this.owner.syncListener != null) {
                        this.owner.syncListener.onBakFinished();
                    }
                    this.owner.onBakClosed();
                    return;
                case 3234:
                    Toast.makeText(this.owner.context, this.owner.context.getResources().getString(R.string.local_bookshelf_sync_close), 0).show();
                    if (this.owner.syncListener != null) {
                        this.owner.syncListener.onSyncFinished();
                    }
                    this.owner.onSyncClosed();
                    return;
                case 7071:
                    // The error helper dialog opens only when dismissDialogs returns false.
                    // LoginRetryCallback then repeats the request or reports the error.
                    if (!ErrorDialogHelper.dismissDialogs(this.owner.context)) {
                        new ErrorDialogHelper(this.owner.context).handleError(true, "7071", new LoginRetryCallback(this));
                        return;
                    }
                    return;
            }
            switch (requestType) {
                case 102:
                    // In phase 1, while fetchedCount differs from totalCount, the next sync items
                    // are applied. Once the two are equal, the backup list loads next, or the
                    // backup finishes when hasMoreData is false.
                    if (this.owner.syncPhase == 1) {
                        if (this.owner.fetchedCount == this.owner.totalCount) {
                            if (!this.owner.hasMoreData()) {
                                this.owner.finishBak();
                                return;
                            }
                            this.owner.fetchedCount = 0;
                            // totalCount -1 keeps the equality test above false until a new total
                            // is stored, because fetchedCount restarts at 0.
                            this.owner.totalCount = -1;
                            List loadItems;
                            try {
                                // A failure while reading the item source puts the backup into its
                                // error state instead of leaving it waiting.
                                loadItems = this.owner.loadItems(this.owner.bakItemSource);
                            } catch (Exception e) {
                                e.printStackTrace();
                                this.owner.showBakError();
                                return;
                            }
                            this.owner.applyBakList(loadItems, this.owner.hasPendingItems());
                            return;
                        }
                        List loadItems;
                        try {
                            loadItems = this.owner.loadItems(this.owner.syncItemSource);
                        } catch (Exception e) {
                            e.printStackTrace();
                            this.owner.showBakError();
                            return;
                        }
                        // The second argument is true only when items are pending and no more data
                        // remains.
                        this.owner.applySyncList(loadItems, this.owner.hasPendingItems() && !this.owner.hasMoreData());
                        return;
                    } else if (this.owner.syncPhase != 2) {
                        return;
                    } else {
                        // Phase 2 loads more backup items until the counts match and then
                        // finishes. Phases other than 1 and 2 ignore the reply.
                        if (this.owner.fetchedCount == this.owner.totalCount) {
                            this.owner.finishBak();
                            return;
                        }
                        List loadItems;
                        try {
                            loadItems = this.owner.loadItems(this.owner.bakItemSource);
                        } catch (Exception e) {
                            e.printStackTrace();
                            this.owner.showBakError();
                            return;
                        }
                        this.owner.applyBakList(loadItems, this.owner.hasPendingItems());
                        return;
                    }
                case 103:
                    ResponseData responseData = (ResponseData) message.obj;
                    if (this.owner.syncMode != SyncMode.ONLINE) {
                        // Progress grows by 100 for each reply while it is below syncTotal, so it
                        // can overshoot: 950 of 1000 becomes 1050 and then stays there.
                        if (this.owner.syncProgress < this.owner.syncTotal) {
                            this.owner.syncProgress += 100;
                        }
                        Logger.error("syscloud", "mSyncDownloadTask 01");
                        // A new task is created for each reply because an AsyncTask can run only
                        // once; only the first array slot is read.
                        this.owner.downloadTask = new SyncDownloadTask(this.owner);
                        this.owner.downloadTask.execute(new ResponseData[]{responseData, null, null});
                        return;
                    } else {
                        // The online path does on the main thread the same work that
                        // SyncDownloadTask splits across threads.
                        this.owner.handleSyncResponse(responseData);
                        if (this.owner.hasBooksToDownload()) {
                            Logger.error("syscloud", "getDownloadBookRequest 01");
                            this.owner.startDownloadBooks();
                            if (this.owner.syncListener != null) {
                                this.owner.syncListener.onDownloadStarted();
                                return;
                            }
                            return;
                        }
                        Logger.error("syscloud", "completeSync 01");
                        this.owner.completeSync();
                        return;
                    }
                default:
                    return;
            }
        }
    }
}
