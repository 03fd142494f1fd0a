/*
 * Receives download broadcasts and pushes their state into BookshelfAdapter. A pauseAll extra of
 * 999999 triggers onPauseAll and nothing else. Otherwise a single DownloadTask extra either forces
 * a full reload and refresh when db_type is 1, or updates and redraws just its own item. Every
 * non-null task in a downloadDataList extra is then updated item by item.
 */
package com.obletec.bplusc.bookshelf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.obletec.bplusc.database.model.DownloadTask;
import com.obletec.bplusc.httpservice.constants.DownloadState;

import java.util.ArrayList;

/**
 * 书籍下载广播接收器
 */
class DownloadReceiver extends BroadcastReceiver {
    private final BookshelfAdapter owner;

    DownloadReceiver(final BookshelfAdapter owner) {
        this.owner = owner;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        DownloadTask downloadData = (DownloadTask) bundle.getSerializable("downloadData");

        // getInt returns 0 when the extra is absent, so ordinary broadcasts skip this branch.
        int pauseAll = bundle.getInt("pauseAll");
        if (pauseAll == 999999) {
            owner.onPauseAll();
            return;
        }

        if (downloadData != null) {
            // Unfinished tasks with chapterId "2", "5" or "6" are dropped when db_type is 0 or
            // absent; with db_type 1 they force a reload, and with any other value they fall
            // through to the per-item update.
            if (("2".equals(downloadData.chapterId) || "5".equals(downloadData.chapterId) || "6"
                    .equals(downloadData.chapterId))
                    && downloadData.downloadState != DownloadState.DOWNLOAD_FINISH
                            .ordinal()) {
                if (bundle.getInt("db_type", 0) == 0) {
                    return;
                }
            }

            if (bundle.getInt("db_type", 0) == 1) {
                owner.reloadData();
                owner.refreshView();
            } else {
                owner.updateDownloadData(downloadData);
                owner.refreshDownloadItem(downloadData);
            }
        }
        // The list is processed even after the single task above, including right after a full
        // reload.
        @SuppressWarnings("unchecked")
        ArrayList<DownloadTask> downloadDataList = (ArrayList<DownloadTask>) bundle
                .getSerializable("downloadDataList");

        if (downloadDataList != null && downloadDataList.size() != 0) {
            for (DownloadTask downloadTask : downloadDataList) {

                if (downloadTask != null) {
                    owner.updateDownloadData(downloadTask);
                    owner.refreshDownloadItem(downloadTask);
                }
            }
        }

    }
}
