/*
 * Opens a finished download when its list row is tapped. If the file at downloadUrl still exists,
 * it launches the reader intent built by the owner. Otherwise it offers the file-lost dialog to
 * download the item again. Rows in any other state ignore taps.
 */
package com.obletec.bplusc.fasciclemanagement;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.obletec.bplusc.database.model.DownloadTask;
import com.obletec.bplusc.httpservice.constants.DownloadState;

import java.io.File;

class ItemClickListener implements AdapterView.OnItemClickListener
{
    ItemClickListener(FascicleView owner)
    {
        this.owner = owner;
    }

    final FascicleView owner;
    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id)
    {
        DownloadTask item = owner.adapter
                    .getDownloadData(position);
        if (item.downloadState == DownloadState.DOWNLOAD_FINISH.ordinal())
        {
            File file = new File(item.downloadUrl);
            if (!file.exists())
            {
                owner.showFileLostDialog(item, position);
            }
            else
            {
                Intent intent = owner.buildOpenIntent(item);
                // buildOpenIntent returns null for chapter types it does not map, so tapping such
                // an item does nothing.
                if (intent != null)
                    owner.context.startActivity(intent);
            }
        }
    }
}
