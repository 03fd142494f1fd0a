/*
 * Receives download-state broadcasts carrying a serialized DownloadTask under "downloadData" and
 * mirrors them into the activity's two lists. Tasks that activity.containsItem reports are
 * ignored. A finished task is added once to the completed list, and a repeat broadcast for it
 * returns early. Every accepted task is then added to or updated in the start list. Whichever list
 * is on screen is swapped in for the empty placeholder or refreshed.
 */
package com.obletec.bplusc.downloadmanager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obletec.bplusc.database.model.DownloadTask;
import com.obletec.bplusc.httpservice.constants.DownloadState;

class DownloadFinishReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {

		DownloadTask downloadData = (DownloadTask) intent.getExtras()
				.getSerializable("downloadData");

		if (!activity.containsItem(downloadData)) {
			if (downloadData.downloadState == DownloadState.DOWNLOAD_FINISH
					.ordinal()) {
				if (!activity.completedAdapter.getItems().contains(downloadData)) {

					// A selection exists only when selectedPosition is not -1, so adjustSelection
					// runs just then, and before the item joins the completed list.
					if (activity.selectedPosition != -1) {
						activity.adjustSelection(downloadData);
					}

					activity.completedAdapter.addItem(downloadData);

					// The empty placeholder is recognized by the first child of contentLayout
					// carrying noneContentTag, and only then is the completed list swapped back
					// in.
					if (activity.tabType == DownloadViewMode.COMPLETED_VIEW
							&& activity.noneContentTag
					                .equals((String) activity.contentLayout
					                        .getChildAt(0).getTag())) {
						activity.showCompletedList();
					}

					if (activity.tabType == DownloadViewMode.COMPLETED_VIEW) {
						activity.completedAdapter.refresh();
					}
				} else {
					return;
				}
			}

			if (activity.tabType == DownloadViewMode.START_VIEW
					&& activity.noneContentTag.equals((String) activity.contentLayout.getChildAt(0)
							.getTag())) {
				activity.showStartList();
			}

			// The task is added if new and unfinished, else updated in place (a finished one
			// leaves the list), so repeated broadcasts do not duplicate rows.
			if (activity.startAdapter.indexOf(downloadData) == -1
					&& downloadData.downloadState != DownloadState.DOWNLOAD_FINISH.ordinal()) {
				activity.startAdapter.addItem(downloadData);
			} else {
				activity.startAdapter.updateItem(downloadData);
			}

			if (activity.tabType == DownloadViewMode.START_VIEW) {
				if (activity.startAdapter.getItems().size() == 0) {
					activity.showEmptyView();
				} else {
					activity.startAdapter.refresh();
				}
			} else {
				activity.startAdapter.refresh();
			}

		}
	}

	final DMActivity activity;
	
	DownloadFinishReceiver(DMActivity activity) {
		this.activity = activity;
	}
}
