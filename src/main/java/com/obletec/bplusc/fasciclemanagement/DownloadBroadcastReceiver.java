/*
 * Receives download-update broadcasts and pushes each changed task into the owning view's adapter.
 * A single task and an optional task list arrive as serialized extras. The single task is appended
 * to the list, and the entries are walked in order. A paused or failed state sets the owner's
 * hasPausedItems, which showMenu later recomputes from the item list.
 */
package com.obletec.bplusc.fasciclemanagement;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.obletec.bplusc.database.model.DownloadTask;
import com.obletec.bplusc.httpservice.constants.DownloadState;
import com.obletec.bplusc.util.Logger;

import java.util.ArrayList;
import java.util.Iterator;

/***
 * 广播接口器 拦截下载更新广播 更新列表
 */
class DownloadBroadcastReceiver extends BroadcastReceiver
{
    DownloadBroadcastReceiver(FascicleView owner)
    {
        super();
        this.owner = owner;
    }

    final FascicleView owner;

    @Override
    public void onReceive(Context context, Intent intent)
    {
        Bundle extras = intent.getExtras();
        DownloadTask item = (DownloadTask) extras
                    .getSerializable("downloadData");
        ArrayList downloadList = (ArrayList) extras
                    .getSerializable("downloadDataList");
        // A broadcast without a list still carries one task, so an empty list is created to hold
        // it.
        if (downloadList == null)
        {
            downloadList = new ArrayList();
        }
        downloadList.add(item);
        Iterator itr = downloadList.iterator();
        while (itr.hasNext())
        {
            DownloadTask updatedItem = (DownloadTask) itr.next();
            // The walk stops at the first null entry or at a task belonging to other content.
            // Entries after that point are not applied. A task whose contentId is null still
            // passes.
            if (updatedItem == null
                        || (updatedItem.contentId != null && !updatedItem.contentId
                                    .equals(owner.content.contentId)))
            {
                break;
            }
            Logger.debug("dltrace", "downloadData" + item.sortKey + "state"
                        + item.downloadState);
            if (updatedItem.downloadState == DownloadState.DOWNLOAD_PAUSE
                        .ordinal()
                        || updatedItem.downloadState == DownloadState.DOWNLOAD_FAIL
                                    .ordinal())
            {
                owner.hasPausedItems = true;
            }

            owner.adapter.updateItem(updatedItem);
        }
    }
}
