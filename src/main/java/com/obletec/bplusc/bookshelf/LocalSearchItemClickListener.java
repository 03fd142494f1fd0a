/*
 * Opens a download tapped in the local search results of a LocalSearchResultFascicleActivity. It
 * reads the task from the activity's adapter, shows a lost-file toast when the file at downloadUrl
 * is gone, and otherwise starts the intent that the activity builds.
 */
package com.obletec.bplusc.bookshelf;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.obletec.bplusc.database.model.DownloadTask;
import com.zensario.client.R;

import java.io.File;

class LocalSearchItemClickListener implements AdapterView.OnItemClickListener {


    final LocalSearchResultFascicleActivity activity;

    LocalSearchItemClickListener(LocalSearchResultFascicleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView adapterview, View view, int i, long l) {
        DownloadTask task = activity.adapter.getItem(i);

        File file = new File(task.downloadUrl);
        // The existence check runs first, so a task whose file has been deleted never reaches
        // createIntent.
        if (!file.exists()) {
            Toast.makeText(activity.context,
                    activity.context.getString(R.string.download_complete_file_lost_alert_msg),
                    Toast.LENGTH_SHORT).show();
            return;
        }

        Intent intent = activity.createIntent(task);
        // createIntent may return null, and then nothing is started.
        if (intent != null)
            activity.context.startActivity(intent);
    }

}
