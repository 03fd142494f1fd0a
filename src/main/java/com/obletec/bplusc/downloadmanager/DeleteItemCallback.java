package com.obletec.bplusc.downloadmanager;

import java.util.List;

import com.obletec.bplusc.database.model.DownloadTask;
import com.obletec.bplusc.fasciclemanagement.DeleteConfirmCallback;
import com.obletec.bplusc.httpservice.download.Util;
import com.obletec.bplusc.httpservice.state.DownloadAction;

class DeleteItemCallback implements DeleteConfirmCallback {
	DeleteItemCallback(DMActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onDeleteConfirmed() {
		// dialogCount is the position recorded by the long press.
		List resultSet = null;
		int priority = -1;
		DownloadTask task = null;
		switch (activity.tabType) {
		case START_VIEW: {
			task = activity.startAdapter.getTask(activity.dialogCount);
			// Only the start tab checks for null. In the completed tab, a null task throws when
			// its priority is read.
			if (task == null)
				return;
			// For an in-progress task, the running download is cancelled before the row is
			// removed.
			DownloadImageHelper.getInstance().startDownloadTask(activity,
					task, DownloadAction.DOWNLOAD_DELETE);
			priority = task.priority;
			activity.startAdapter.removeTask(activity.dialogCount);
			resultSet = activity.startAdapter.getTasks();
			break;
		}
		case COMPLETED_VIEW: {
			task = activity.completedAdapter
					.getTask(activity.dialogCount);
			activity.completedAdapter.removeTask(activity.dialogCount);
			resultSet = activity.completedAdapter.getTasks();
			priority = task.priority;
			break;

		}
		}
		// priority holds the database _id of the task's row.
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
		// The selection is cleared because positions shift after a removal.
		activity.selectedPosition = -1;
	}
	
	final DMActivity activity;
}
