/*
 * Broadcast receiver that applies one download task update, carried in an intent extra, to the
 * manager's two lists. A finished task is added to the completed list, and that tab's placeholder
 * is swapped for the list when the tab is showing. Every task then reaches the start list. Finally
 * the start tab shows its list or the empty view, or, when the other tab is showing, the start
 * adapter is only refreshed.
 */
package com.obletec.bplusc.downloadmanager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.obletec.bplusc.database.model.DownloadTask;
import com.obletec.bplusc.httpservice.constants.DownloadState;

class DownloadReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {

        Bundle extras = intent.getExtras();

        // The task arrives as a Serializable extra under the key downloadData.
        DownloadTask download = (DownloadTask) extras.getSerializable("downloadData");
        if(view.containsItem(download)) {
            return;
        }

        if (download.downloadState == DownloadState.DOWNLOAD_FINISH.ordinal()) {
            if(view.completedAdapter.getItems().contains(download)) {
                return;
            }
            // While a selection is active, meaning selectedPosition is not -1, the view adjusts it
            // before the completed list gains the task.
            if (view.selectedPosition != -1) {
                view.adjustSelection(download);
            }
            view.completedAdapter.addItem(download);
            if (view.tabType == ViewMode.COMPLETED_VIEW) {
                // The first child of contentLayout carries mNoneContentViewTag while the empty
                // placeholder is shown; only then is it replaced by the list.
                View root = view.contentLayout.getChildAt(0);
                if (view.mNoneContentViewTag.equals((String) root.getTag())) {
                    view.showCompletedList();
                }
            }

            if (view.tabType == ViewMode.COMPLETED_VIEW) {
                view.completedAdapter.refresh();
            }
        }

        if (view.tabType == ViewMode.START_VIEW) {
            View root = view.contentLayout.getChildAt(0);
            if (view.mNoneContentViewTag.equals((String) root.getTag())) {
                view.showStartList();
            }
        }
        // Finished tasks also reach the start adapter. updateItem then removes them there; one
        // that is not there is not added.
        if(view.startAdapter.indexOf(download) == -1
                && download.downloadState != DownloadState.DOWNLOAD_FINISH.ordinal()) {
            view.startAdapter.addItem(download);
        } else {
            view.startAdapter.updateItem(download);
        }

        if (view.tabType == ViewMode.START_VIEW) {
            if (view.startAdapter.getItems().size() == 0) {
                view.showEmptyView();
            } else {
                view.showStartList();
            }
        } else {
            view.startAdapter.refresh();
        }
    }

    final DMView view;

    DownloadReceiver(DMView view) {
        super();

        this.view = view;
    }
}
