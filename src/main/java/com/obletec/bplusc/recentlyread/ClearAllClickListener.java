package com.obletec.bplusc.recentlyread;

import android.os.Bundle;
import android.view.View;

import com.obletec.bplusc.bookshelf.OfflineUtil;
import com.obletec.bplusc.database.BookmarkDao;
import com.obletec.bplusc.presenter.DeleteAllSystemBookmarkPresenter;
import com.obletec.bplusc.reader.ui.ConfirmDialog;

/**
 * Confirms "clear all": wipes local bookmarks, asks the server to delete its copies, and resets
 * offline progress.
 */
class ClearAllClickListener implements View.OnClickListener
{
	final RecentlyReadActivity owner;
	final ConfirmDialog dialog;

	ClearAllClickListener(RecentlyReadActivity activity, ConfirmDialog confirmDialog)
	{
		super();
		owner = activity;
		dialog = confirmDialog;
	}

	@Override
	public void onClick(View v)
	{
		dialog.dismiss();

		owner.showLoadingHint();
		owner.needRefresh = true;

		owner.canceled = false;

		// 清除本地阅读记录
		BookmarkDao.getInstance().clearBookmarks();

		// 同步清除服务端记录
		DeleteAllSystemBookmarkPresenter deleteAllSystemBookmarkPresenter = new DeleteAllSystemBookmarkPresenter(
				owner.mParent, owner.resultHandler);
		Bundle bundle = new Bundle();
		deleteAllSystemBookmarkPresenter.requestWithParams(bundle);

		// 同步清除离线阅读记录
		OfflineUtil.getInstance(owner.getContext()).resetProgress();
		
		// The in-memory list, which the adapter shows, is emptied right away; the server reply
		// (request 39) clears it again and rebinds the adapter.
		owner.recentItems.clear();
		owner.adapter.notifyDataSetChanged();
	}
}
