/*
 * Opens a finished download when its row is clicked in the completed tab; clicks in the start tab
 * are ignored. The task's downloadUrl is treated as a local file path. If the file is gone, a
 * delete dialog is offered for that position. Otherwise the paper reader activity starts, with the
 * content id, bookId as the paper name and the path as extras.
 */
package com.obletec.bplusc.downloadmanager;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.obletec.bplusc.database.model.DownloadTask;
import com.obletec.bplusc.reader.paper.MnPaperReader;

import java.io.File;

class ItemClickListener implements AdapterView.OnItemClickListener {

    final DMView view;

    ItemClickListener(DMView view) {
        this.view = view;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        if(this.view.tabType == ViewMode.START_VIEW) {
            return;
        } else {
            DownloadTask download = this.view.completedAdapter.getDownloadItem(position);
            // A position with no task, for which getDownloadItem returns null, is ignored.
            if(download != null) {
                File file = new File(download.downloadUrl);
                if(!file.exists()) {
                    this.view.showDeleteDialog(download, position);
                } else {
                    Intent intent = new Intent(this.view.context, MnPaperReader.class);
                    intent.putExtra("MN_PAPER_FROM_LOCAL_MEB",
                            true);
                    intent.putExtra("MN_PAPER_MEB_CONTENT_ID", download.contentId);
                    intent.putExtra("MN_PAPER_MEB_PAPER_NAME", download.bookId);
                    intent.putExtra("MN_PAPER_MEB_PATH", download.downloadUrl);
                    this.view.context.startActivity(intent);
                }
            }
        }
    }
}
