/*
 * Handles taps on a row's state button or layout. The view tag, which FascicleAdapter.bindView
 * sets to the row position, selects the task, and its downloadState decides the action. Starting
 * or waiting tasks are paused. Paused or failed tasks are resumed only when the network is
 * available; otherwise a toast is shown. Any other state does nothing.
 */
package com.obletec.bplusc.fasciclemanagement;

import android.view.View;
import android.widget.Toast;

import com.obletec.bplusc.database.model.DownloadTask;
import com.obletec.bplusc.httpservice.constants.DownloadState;
import com.obletec.bplusc.httpservice.network.NetworkManager;
import com.zensario.client.R;

class FascicleItemClickListener implements View.OnClickListener {

	final FascicleAdapter adapter;

	FascicleItemClickListener(FascicleAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(View v) {
		Object pos = v.getTag();
		// toString followed by parseInt accepts the Integer tag that bindView stores.
		int position = Integer.parseInt(pos.toString());
		DownloadTask task = (DownloadTask) adapter.items.get(position);
		int downloadState = task.downloadState;

		if(downloadState == DownloadState.DOWNLOAD_STARTING.ordinal() 
				|| downloadState == DownloadState.DOWNLOAD_WAIT.ordinal()) {
			adapter.downloadOperator.pause(position, task);
		} else if(downloadState == DownloadState.DOWNLOAD_PAUSE.ordinal() ||
				downloadState == DownloadState.DOWNLOAD_FAIL.ordinal()) {
			if(!NetworkManager.getInstance().isNetworkAvailable()) {
				// 抛出提示信息
				Toast.makeText(adapter.context, adapter.context.getResources().getString(R.string.network_error_hint), Toast.LENGTH_SHORT).show();
				return;
			}
			adapter.downloadOperator.resume(position, task);
		} 
	}
}
