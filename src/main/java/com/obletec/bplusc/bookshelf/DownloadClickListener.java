/*
 * Handles the confirm button of a bookshelf download dialog. After closing the dialog, it refuses
 * with a toast when downloading is disabled for the login. Otherwise it either cancels the item's
 * download and opens its detail page, or resets the item to paused with zero progress and redraws
 * its row.
 */
package com.obletec.bplusc.bookshelf;

import android.view.View;
import android.widget.Toast;

import com.obletec.bplusc.database.model.DownloadTask;
import com.obletec.bplusc.downloadmanager.DownloadImageHelper;
import com.obletec.bplusc.httpservice.constants.DownloadState;
import com.obletec.bplusc.login.LoginModel;
import com.obletec.bplusc.reader.ui.ConfirmDialog;
import com.zensario.client.R;

class DownloadClickListener implements View.OnClickListener {
	final BookshelfAdapter owner;
	final ConfirmDialog dialog;
	final DownloadTask item;
	final int position;

	DownloadClickListener(BookshelfAdapter ownerAdapter, ConfirmDialog confirmDialog, DownloadTask downloadTask,
			int itemPosition) {
		owner = ownerAdapter;
		dialog = confirmDialog;
		item = downloadTask;
		position = itemPosition;
	}

	@Override
	public void onClick(View v) {
		// The dialog closes first, so it is gone even when the download is refused below.
		dialog.dismiss();
		if (!LoginModel.isDownloadEnabled()) {
			Toast.makeText(owner.context, owner.context.getResources().getString(R.string.can_not_download),
					Toast.LENGTH_SHORT).show();
			return;
		}

		if (owner.shouldOpenBookDetail(item)) {
			owner.downloadHelper.cancelDownload(item.contentId, null, item.priority);
			DownloadImageHelper.getInstance().openBookDetail(owner.context, item.contentId);
		} else {
			// The item is hidden and reset to zero progress and the paused state, and its file
			// state is reread. Only then is the single row at position redrawn.
			item.visible = false;
			item.progress = 0;
			item.downloadState = DownloadState.DOWNLOAD_PAUSE.ordinal();
			OfflineUtil.getInstance(owner.context).getFileState(item);
			owner.refreshItem(item, position);
		}
	}

}
