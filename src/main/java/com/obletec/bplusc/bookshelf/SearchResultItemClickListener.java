/*
 * Opens the book behind a tapped search result. It passes the screen position of the cell's
 * overlay view to the book controller. On a repeat tap of the same content ID, it swaps in the
 * matching task freshly read from the shelf data. Only tasks flagged paused, which
 * filterSearchSource sets on matches, are opened, so blank padding cells do nothing. The task's
 * chapterId and the item's type then choose between the simple-type reader, a fascicle list
 * activity, two network-only audio openers, and, for finished downloads, the downloaded-book
 * opener.
 */
package com.obletec.bplusc.bookshelf;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.obletec.bplusc.database.model.DownloadTask;
import com.obletec.bplusc.httpservice.constants.DownloadState;
import com.obletec.bplusc.httpservice.network.NetworkManager;
import com.zensario.client.R;

import java.util.List;

class SearchResultItemClickListener implements AdapterView.OnItemClickListener {
	final LocalSearchBarPopup popup;

	SearchResultItemClickListener(LocalSearchBarPopup parentPopup) {
		popup = parentPopup;
	}

	@Override
	public void onItemClick(AdapterView parent, View convertView, int index,
			long id) {
		ShelfItem shelfItem = ((ShelfItem) popup.resultAdapter.getItem(index));
		DownloadTask downloadTask = shelfItem.downloadData;
		
		int[] loc = new int[2];
        // Expects each cell to be a LinearLayout whose first child is a FrameLayout holding the
        // overlay as its second child; any other item layout fails these casts.
        FrameLayout holder = (FrameLayout) ((LinearLayout) convertView).getChildAt(0);

		View overlay = holder.getChildAt(1);
		overlay.getLocationOnScreen(loc);
		DownloadTask clickedTask = downloadTask;

        popup.bookController.setClickLocation(loc);
        popup.bookController.setOpenMode(3);

        // 再次点击同一本书时，使用书架数据中对应的任务
        if (popup.lastBookId != null
                && popup.lastBookId.equals(clickedTask.contentId)) {
             // The shelf is reloaded for this lookup, so the reopened task carries current shelf
             // state, and it is flagged paused like a fresh match.
             List<ShelfItem> items = popup.dataSource
                    .getLocalSearchItems();
            for (ShelfItem searchItem : items) {
                DownloadTask shelfTask = searchItem.downloadData;
                if (clickedTask.contentId.equals(shelfTask.contentId)) {
                    shelfTask.paused = true;
                    clickedTask = shelfTask;
                    break;
                }
            }
        }

		// Blank cells have no content ID and leave lastBookId unchanged.
		if (clickedTask.contentId != null) {
			popup.lastBookId = clickedTask.contentId;
		}
		// shelfItem still refers to the tapped cell, so its type, not the reloaded item's, decides
		// the branches below.
		downloadTask = clickedTask;

        if (downloadTask.paused) {
            if (BookTypeChecker.isSimpleType(downloadTask.chapterId)) {
                popup.bookController.openBook(downloadTask);
            } else  if( (downloadTask.chapterId.equals("2")
                    || downloadTask.chapterId.equals("5")
                    || downloadTask.chapterId.equals("6")) && (shelfItem.type == 3)) {
                // 分册书籍进入分册列表页面
                Intent intent = new Intent(popup.context, LocalSearchResultFascicleActivity.class);
                intent.putExtra("DownloadData",downloadTask);
                popup.context.startActivity(intent);
            }else if (shelfItem.type == 1) {
                if (NetworkManager.getInstance().isNetworkAvailable()) {
                    popup.bookController.openSubscribedAudio(downloadTask);
                } else {
                    Toast.makeText(popup.context,
                            R.string.network_error_hint, Toast.LENGTH_SHORT)
                            .show();
                }
            } else if (shelfItem.type == 2) {
                if (NetworkManager.getInstance().isNetworkAvailable()) {
                    popup.bookController.openFavouriteSound(downloadTask);
                } else {
                    Toast.makeText(popup.context,
                            R.string.network_error_hint, Toast.LENGTH_SHORT)
                            .show();
                }
            } else {
                // Only finished downloads open here; other states do nothing. The stored int is a
                // DownloadState ordinal, the same encoding DownloadClickListener writes.
                if (DownloadState.values()[downloadTask.downloadState] == DownloadState.DOWNLOAD_FINISH) {

                    if (downloadTask.downloadUrl != null) {
                        // A .zip download URL is replaced by its unzipped path, and the file state
                        // is rechecked before opening.
                        if(downloadTask.downloadUrl.endsWith(".zip")){
                            downloadTask.downloadUrl = LocalBookController.getUnzippedPath(downloadTask.downloadUrl);  //生成的存放路径
                            OfflineUtil.getInstance(popup.context).getFileState(downloadTask);
                        }
                    }

                    int mopenEpub = popup.bookController.openDownloadedBook(downloadTask);
                    // A result of -1 from openDownloadedBook is shown as a lost-file message.
                    if (mopenEpub == -1) {
                        Toast.makeText(popup.context,
                                popup.context.getString(R.string.download_complete_file_lost_alert_msg),
                                Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
	}

}
