/*
 * Reacts to download-progress broadcasts carrying a DownloadTask under "downloadData". A task that
 * starts triggers a favorite-state check on the activity. A finished task marks its group as
 * downloaded in the list view. Other states, and tasks with no group name, are ignored.
 */
package com.obletec.bplusc.reader.listeningbook;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.obletec.bplusc.database.model.DownloadTask;
import com.obletec.bplusc.httpservice.constants.DownloadState;

class DownloadStatusReceiver extends BroadcastReceiver {
    final ListeningChapterListView owner;

    DownloadStatusReceiver(ListeningChapterListView listView) {
        this.owner = listView;
    }

    public void onReceive(Context context, Intent intent) {
        Bundle extras = intent.getExtras();
        DownloadTask downloadTask = (DownloadTask) extras.getSerializable("downloadData");
        if (downloadTask != null && downloadTask.groupName != null) {
            // States are compared by DownloadState ordinal, so the sender must encode
            // downloadState the same way.
            if (downloadTask.downloadState == DownloadState.DOWNLOAD_STARTING.ordinal()) {
                if (ListeningBookActivity.getInstance() != null) {
                    ListeningBookActivity.getInstance().checkFavoriteState();
                }
            } else if (downloadTask.downloadState == DownloadState.DOWNLOAD_FINISH.ordinal()) {
                this.owner.updateBlockDownload(downloadTask.groupName, true);
            }
        }

    }
}
