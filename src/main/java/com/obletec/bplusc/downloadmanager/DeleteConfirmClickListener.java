/*
 * Confirm-button handler for one DownloadTask. It dismisses the dialog first. When LoginModel
 * forbids downloads it shows a can-not-download toast. Otherwise it saves the task, deletes rows
 * matching its content_id, updates and refreshes the completed list, and starts the download
 * again.
 */
package com.obletec.bplusc.downloadmanager;

import android.view.View;
import android.widget.Toast;

import com.obletec.bplusc.database.model.DownloadTask;
import com.obletec.bplusc.login.LoginModel;
import com.obletec.bplusc.reader.ui.ConfirmDialog;
import com.zensario.client.R;

class DeleteConfirmClickListener implements View.OnClickListener {
	DeleteConfirmClickListener(DMActivity activity, ConfirmDialog dialog,
			DownloadTask downloadData) {
		this.activity = activity;
		this.dialog = dialog;
		this.downloadData = downloadData;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
		if (!LoginModel.isDownloadAllowed()) {
			Toast.makeText(
					activity,
					activity.getResources().getString(
							R.string.can_not_download),
					Toast.LENGTH_SHORT).show();
		} else {
			activity.downloadDatabase.saveTask(downloadData);
			activity.downloadDatabase.delete("content_id = ? ",
					new String[] { downloadData.contentId });
			activity.completedAdapter.updateItem(downloadData);
			activity.completedAdapter.refresh();
			// Type 1 becomes the DownloadType in downloadContent, except for chapterId 2 or 5,
			// which force 3, and 7, which goes to addDownload without a handler.
			DownloadImageHelper.getInstance().downloadWithType(activity,
					downloadData, 1);
		}
	}

	final DownloadTask downloadData;
	final ConfirmDialog dialog;
	final DMActivity activity;
}
