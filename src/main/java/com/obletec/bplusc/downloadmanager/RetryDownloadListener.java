/*
 * Dialog button handler that retries a download. It closes the dialog and, when no user is logged
 * in, shows a toast and stops. Otherwise it deletes the stored record, updates the completed list
 * and starts the download again through the helper.
 */
package com.obletec.bplusc.downloadmanager;

import android.view.View;
import android.widget.Toast;

import com.obletec.bplusc.database.model.DownloadTask;
import com.obletec.bplusc.login.LoginModel;
import com.obletec.bplusc.reader.ui.ConfirmDialog;
import com.zensario.client.R;

class RetryDownloadListener implements android.view.View.OnClickListener {
    RetryDownloadListener(DMView view, ConfirmDialog dialog, DownloadTask downloadData) {
        this.view = view;
        this.dialog = dialog;
        this.downloadData = downloadData;
    }

    public void onClick(View v) {
        dialog.dismiss();
        if (!LoginModel.isLoggedIn()) {
            Toast.makeText(this.view.context, this.view.context.getResources().getString(R.string.can_not_download),
                    Toast.LENGTH_SHORT).show();
        } else {
            view.downloadDatabase.delete(downloadData);
            // After the task record itself, every record whose content_id matches is deleted as
            // well.
            view.downloadDatabase.delete("content_id = ? ", new String[] { downloadData.contentId });

            // updateItem drops the task from the completed list when its state is finished and
            // otherwise replaces it in place.
            this.view.completedAdapter.updateItem(downloadData);
            this.view.completedAdapter.refresh();

            DownloadImageHelper.getInstance().downloadWithType(view.context, downloadData, 1);
        }
    }

    final DownloadTask downloadData;
    final ConfirmDialog dialog;
    final DMView view;
}
