/*
 * Listens for download broadcasts. When the serialized "downloadData" task has finished and has a
 * group name, that group name is passed to owner.setChapterSelected. The total chapter count is
 * refreshed for every broadcast received, finished or not.
 */
package com.obletec.bplusc.reader;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obletec.bplusc.database.model.DownloadTask;
import com.obletec.bplusc.httpservice.constants.DownloadState;

class DownloadFinishReceiver extends BroadcastReceiver {
	final ChapterListView owner;

	DownloadFinishReceiver(ChapterListView owner) {
		this.owner = owner;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		DownloadTask downloadData = (DownloadTask) intent
				.getExtras().getSerializable("downloadData");
		if ((downloadData != null) && (downloadData.groupName != null)
				&& downloadData.downloadState == DownloadState.DOWNLOAD_FINISH.ordinal()) {
			owner.setChapterSelected(downloadData.groupName, true);
		}
		owner.updateTotalChapterCount();
	}
}
