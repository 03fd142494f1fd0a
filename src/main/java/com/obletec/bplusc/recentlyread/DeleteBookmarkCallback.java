/*
 * Carries out a confirmed delete of the recently-read row at the owner's selectedPosition. A row
 * with no content id only has its download page reset locally, and the screen is redrawn at once.
 * Any other row sends a server delete request, whose reply arrives through owner.resultHandler.
 */
package com.obletec.bplusc.recentlyread;

import android.os.Bundle;

import com.obletec.bplusc.database.BookmarkDao;
import com.obletec.bplusc.fasciclemanagement.DeleteConfirmCallback;
import com.obletec.bplusc.presenter.DeleteBookmarkPresenter;
import com.obletec.bplusc.util.ErrorCodes;
import com.obletec.bplusc.util.ErrorInfo;
import com.obletec.bplusc.util.LogTracker;
import com.obletec.bplusc.util.StringUtils;
import com.obletec.bplusc.view.RecentlyReadItem;

class DeleteBookmarkCallback implements DeleteConfirmCallback
{
	final RecentlyReadActivity owner;
	
	DeleteBookmarkCallback(RecentlyReadActivity activity)
	{
		super();
		owner = activity;
	}

	@Override
	public void onDeleteConfirmed()
	{
		// 确认删除，开始删除阅读记录数据
		owner.pendingDelete = null;
		RecentlyReadItem recentlyReadItem = (RecentlyReadItem) owner.adapter.getItem(owner.selectedPosition);
		if (recentlyReadItem != null) 
		{
		    owner.showLoadingHint();
		    owner.needRefresh = true;
		    // contentBookmarkIds holds the content id and the bookmark id joined by "|". The bar
		    // is escaped because split takes a regex. "A|B" gives "A" and "B", and "|B" gives an
		    // empty content id.
		    String[] splits = recentlyReadItem.contentBookmarkIds.split("\\|");
		    String mContentID = splits[0];
		    String mBookMarkid = splits[1];
		    String strErrorCode = ErrorCodes.code19 + String.valueOf(ErrorCodes.codeBase1 + 4);
		    String strDetailInfo = "delete listview item entered: mContentID=" + mContentID + ", mBookMarkid=" + mBookMarkid;
		    LogTracker.getInstance().logDebug(owner.mParent, new ErrorInfo("Service", strErrorCode, null), null, strDetailInfo); 
		    // canceled is cleared so the handler does not drop the reply that is coming.
		    owner.canceled = false;
		    if (StringUtils.isEmpty(mContentID)) {
		        BookmarkDao.getInstance().resetDownloadPage(mBookMarkid);
		        owner.dismissLoading();
		        owner.hideCancelView();
		        owner.refreshBookmarks(null);
		    } else {
		    	DeleteBookmarkPresenter deleteBookMarkPresenter = new DeleteBookmarkPresenter(owner.mParent, owner.resultHandler);    	
				Bundle bundle = new Bundle();
				bundle.putString("bookmarkId", mBookMarkid);
				deleteBookMarkPresenter.requestWithParams(bundle);
		    }
		}
	}
}
