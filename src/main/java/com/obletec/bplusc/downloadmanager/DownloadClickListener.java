/*
 * Handles clicks on a row's status label. It turns the tag back into a list position, reads that
 * task, and asks the adapter's controller to pause or resume it, depending on the task's current
 * state.
 */
package com.obletec.bplusc.downloadmanager;

import android.view.View;
import android.widget.Toast;

import com.obletec.bplusc.database.model.DownloadTask;
import com.obletec.bplusc.httpservice.constants.DownloadState;
import com.obletec.bplusc.httpservice.network.NetworkManager;
import com.zensario.client.R;

class DownloadClickListener implements View.OnClickListener {

    final DownloadAdapter adapter;

    DownloadClickListener(DownloadAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        // The tag is the Integer position set in bindView; toString followed by parseInt recovers
        // it.
        int position = Integer.parseInt(v.getTag().toString());
        DownloadTask data = (DownloadTask) adapter.items.get(position);
        int downloadState = data.downloadState;

        // Running or waiting tasks are paused. Paused or failed tasks are resumed only when the
        // network is available; otherwise a short toast is shown. Finished tasks and any other
        // state do nothing.
        if (downloadState == DownloadState.DOWNLOAD_STARTING.ordinal()
                || downloadState == DownloadState.DOWNLOAD_WAIT.ordinal()) {
            adapter.callback.pause(position, data);
        } else if (downloadState == DownloadState.DOWNLOAD_PAUSE.ordinal()
                || downloadState == DownloadState.DOWNLOAD_FAIL.ordinal()) {
            if (!(NetworkManager.getInstance().isAvailable())) {
                Toast.makeText(adapter.context, adapter.context.getResources().getString(R.string.network_error_hint), Toast.LENGTH_SHORT).show();
            } else {
                adapter.callback.resume(position, data);
            }
        }
    }
}
