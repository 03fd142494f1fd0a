/*
 * Runs after the user confirms deleting the item whose position ItemLongClickListener stored in
 * activity.dialogCount. The task is taken from the adapter of the current tab, and on the start
 * tab a DOWNLOAD_DELETE request is also sent for it. Its database row, keyed by priority, and its
 * file are then removed, it is added to selectedList, and the list is refreshed or replaced by the
 * empty view.
 */
package com.obletec.bplusc.downloadmanager;

import java.util.List;

import com.obletec.bplusc.database.model.DownloadTask;
import com.obletec.bplusc.fasciclemanagement.DeleteConfirmCallback;
import com.obletec.bplusc.httpservice.download.Util;
import com.obletec.bplusc.httpservice.constants.DownloadAction;

class DeleteItemCallback implements DeleteConfirmCallback {
	DeleteItemCallback(DMActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onDeleteConfirmed() {
		List resultSet = null;
		// -1 is the sentinel checked below, so a task whose priority is -1 leaves the database
		// untouched.
		int priority = -1;
		DownloadTask task = null;
		switch (activity.tabType) {
		case START_VIEW: {
			task = activity.startAdapter.getDownloadItem(activity.dialogCount);
			// Both tabs return early when no task exists at the recorded position.
			if (task == null)
				return;
			DownloadImageHelper.getInstance().startDownloadTask(activity,
					task, DownloadAction.DOWNLOAD_DELETE);
			priority = task.priority;
			activity.startAdapter.removeItem(activity.dialogCount);
			resultSet = activity.startAdapter.getItems();
			break;
		}
		case COMPLETED_VIEW: {
			task = activity.completedAdapter
					.getDownloadItem(activity.dialogCount);
			if (task == null)
				return;
			activity.completedAdapter.removeItem(activity.dialogCount);
			resultSet = activity.completedAdapter.getItems();
			priority = task.priority;
			break;

		}
		}
		if (priority != -1) {
			activity.downloadDatabase.delete(" _id = ? ",
					new String[] { String.valueOf(priority) });
		}

		Util.deleteFile(task.downloadUrl);

		activity.selectedList.add(task);

		if (resultSet.size() == 0) {
			activity.showEmptyView();
		}
		if (task != null) {
			activity.refreshCurrentAdapter();
		}
		// Resets the selection to -1, the value DownloadFinishReceiver treats as no selection.
		activity.selectedPosition = -1;
	}
	
	final DMActivity activity;
}
