/*
 * Runs the download step of a cloud sync off the main thread. Back on the main thread, it either
 * starts the book downloads and notifies the listener, or completes the sync. Only the first
 * response in the argument array is used.
 */
package com.obletec.bplusc.bookshelf;

import android.os.AsyncTask;

import com.obletec.bplusc.presenter.xml.ResponseData;

class SyncDownloadTask extends AsyncTask {
    final CloudSyncManager owner;

    SyncDownloadTask(CloudSyncManager cloudSyncManager) {
        this.owner = cloudSyncManager;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return downloadBook((ResponseData[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
        onSyncFinished((String) result);
    }

    protected String downloadBook(ResponseData... responses) {
        this.owner.downloadBookData(responses[0]);
        return null;
    }

    /**
     * result is always null here, so the branch depends only on the manager's state.
     */
    protected void onSyncFinished(String result) {
        if (this.owner.hasBooksToDownload()) {
            this.owner.startDownloadBooks();
            if (this.owner.syncListener != null) {
                this.owner.syncListener.onDownloadStarted();
                return;
            }
            return;
        }
        this.owner.completeSync();
    }
}
