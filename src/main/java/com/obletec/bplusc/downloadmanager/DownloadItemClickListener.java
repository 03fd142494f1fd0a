/*
 * Item-click handler that acts only on the completed tab; a click on the start tab does nothing.
 * When the task's file still exists at downloadUrl, it opens MnPaperReader on that local file,
 * passing the content id, bookId as the paper name, and the path. When the file is gone, it asks
 * the activity to show the delete dialog for that position.
 */
package com.obletec.bplusc.downloadmanager;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.obletec.bplusc.database.model.DownloadTask;
import com.obletec.bplusc.reader.paper.MnPaperReader;

import java.io.File;

class DownloadItemClickListener implements AdapterView.OnItemClickListener {
	DownloadItemClickListener(DMActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (activity.tabType != DownloadViewMode.START_VIEW) {
			DownloadTask downloadData = activity.completedAdapter.getDownloadItem(position);
			if (downloadData != null) {
				File fileDir = new File(downloadData.downloadUrl);
				if (!fileDir.exists()) {
					activity.showDeleteDialog(downloadData, position);
				} else {
					Intent intent = new Intent(activity,
							MnPaperReader.class);
					intent.putExtra("MN_PAPER_FROM_LOCAL_MEB", true);
					intent.putExtra("MN_PAPER_MEB_CONTENT_ID",
							downloadData.contentId);
					intent.putExtra("MN_PAPER_MEB_PAPER_NAME",
							downloadData.bookId);
					intent.putExtra("MN_PAPER_MEB_PATH",
							downloadData.downloadUrl);
					activity.startActivity(intent);
				}
			}
		}
	}
	
	final DMActivity activity;
}
